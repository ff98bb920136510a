/*
 * Maps integer codes to value kinds; getValueType returns null for an unlisted code, so callers
 * must check for it, and is checks a raw code directly.
 */
package com.zenravel.client.android.mobyk.enums;

public enum ValueType {
    TYPE_VALUE_TXT(0), TYPE_VALUE_DATE(1), TYPE_VALUE_BOOL(2), TYPE_VALUE_NUMERIC(3), TYPE_VALUE_LOCATION(4), TYPE_VALUE_NOW(5), TYPE_VALUE_USER_POSITION(6), TYPE_VALUE_REFERENTIEL(7);

	private final int value;

	private ValueType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static ValueType getValueType(int value) {
		for (ValueType app : ValueType.values()) {
			if (app.getValue() == value)
				return app;
		}
        return null;
	}

	public boolean is(int valueType) {
		return valueType == value;
	}

}
