/*
 * Marks a label element as carrying content but no media, leaving all other data to the parent's
 * JSON handling.
 */
package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.enums.ElementType;

import org.json.JSONObject;

public class LabelElementFacade extends ElementFacade {

	public LabelElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}

	@Override
	public ElementType getType() {
		return ElementType.LABEL;
	}

	@Override
	public boolean hasContent() {
		return true;
	}

	@Override
	public boolean hasMedia() {
		return false;
	}

}
