/*
 * Marks a text field element as carrying content but no media, with everything else taken from the
 * parent's JSON handling.
 */
package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.enums.ElementType;

import org.json.JSONObject;

@Deprecated
public class TextFieldElementFacade extends ElementFacade {

	public TextFieldElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}

	@Override
	public ElementType getType() {
		return ElementType.TEXT_FIELD;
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
