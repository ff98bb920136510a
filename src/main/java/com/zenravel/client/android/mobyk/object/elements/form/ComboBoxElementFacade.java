/*
 * Combo box row that reads its choice list, a referential uid and a multi-select flag from the
 * element JSON, with null, 0 or false as fallbacks.
 */
package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.enums.ElementType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComboBoxElementFacade extends AbstractAccessoryRowFormElementFacade {
	
	public ComboBoxElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}

	@Override
	public ElementType getType() {
		return ElementType.COMBO_BOX;
	}
	
	/**
	 * Returns the "values" array under "selection", or null when the selection is absent; a
	 * selection without "values" also gives null through the caught exception.
	 */
	public JSONArray getSelectionValues() {
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("selection")){
				return this.elementJSON.getJSONObject(this.typeName)
							.getJSONObject("selection")
							.getJSONArray("values");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getReferentielUid() {
		try {
			if(this.elementJSON.getJSONObject(this.typeName).getJSONObject("@attributes").has("refUid")){
				return this.elementJSON.getJSONObject(this.typeName).getJSONObject("@attributes").getInt("refUid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Single selection unless "multi" is present and true.
	 */
	public boolean isMulti() {
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("multi")){
				return this.elementJSON.getJSONObject(this.typeName).getBoolean("multi");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
