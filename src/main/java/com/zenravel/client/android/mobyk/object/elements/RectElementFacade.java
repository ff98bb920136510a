/*
 * Marks a rectangle element as having neither content nor media, so everything else about it comes
 * from the parent's JSON handling.
 */
package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.enums.ElementType;

import org.json.JSONObject;

public class RectElementFacade extends ElementFacade {

	public RectElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}

	@Override
	public ElementType getType() {
		return ElementType.RECT;
	}

	@Override
	public boolean hasContent() {
		return false;
	}

	@Override
	public boolean hasMedia() {
		return false;
	}

}
