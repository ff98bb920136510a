/*
 * Maps integer element codes to UI element kinds, where the lookup has no fallback constant.
 */
package com.zenravel.client.android.mobyk.enums;

public enum ElementType {

    CUSTOM(-3),UNKNOW(-2),NAV_ELEMENT(-1),LABEL(2), @Deprecated TEXT_FIELD(1), IMAGE(3), BUTTON(4), INPUTFIELD(5), SEARCHBOX(6), RECT(7), COMBO_BOX(8), TEXT_AREA(9), DATE_PICKER(10), LOCALISATION(11), SWITCH(12);

	private final int value;

	private ElementType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Callers must handle null for any unlisted code, including gaps such as 0.
	 */
	public static ElementType getElementType(int value) {
		for (ElementType app : ElementType.values()) {
			if (app.getValue() == value)
				return app;
		}
		return null;
	}

}
