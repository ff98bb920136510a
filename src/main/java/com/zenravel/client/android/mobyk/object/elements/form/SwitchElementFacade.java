/*
 * Switch row whose on and off labels are read on each call from the element's JSON, under the
 * object named by the facade's type name. Both labels share one lookup that localises the label
 * array, so a changed JSON shows on the next read.
 */
package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.utils.LocalisationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An on/off row, whose two states show the localised texts "switchLabelOn" and "switchLabelOff".
 */
public class SwitchElementFacade extends AbstractAccessoryRowFormElementFacade {

	public SwitchElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}

	@Override
	public ElementType getType() {
		return ElementType.SWITCH;
	}

	public String getSwitchLabelOn() {
		return getLocalizedLabel("switchLabelOn");
	}

	public String getSwitchLabelOff() {
		return getLocalizedLabel("switchLabelOff");
	}

	/**
	 * An absent or null key gives an empty text.
	 */
	private String getLocalizedLabel(String key) {
		try {
			// A missing type object, or a key whose value is not an array, throws JSONException;
			// the exception is logged and the label is empty.
			JSONObject element = this.elementJSON.getJSONObject(this.typeName);
			if (!element.isNull(key))
				return LocalisationUtils.getLocalizedContent(element.getJSONArray(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
