/*
 * Input field that differs only in reporting the TEXT_AREA type; InputFieldElementFacade does all
 * the reading of its JSON.
 */
package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.enums.ElementType;

import org.json.JSONObject;

/**
 * A text input of several lines, with the keys of an input field.
 */
public class TextAreaElementFacade extends InputFieldElementFacade {

	public TextAreaElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}

	@Override
	public ElementType getType() {
		return ElementType.TEXT_AREA;
	}
}
