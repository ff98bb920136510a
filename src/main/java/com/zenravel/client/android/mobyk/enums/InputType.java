/*
 * Maps integer input-mode codes to text input kinds, with getType treating every code other than 1
 * as DEFAULT.
 */
package com.zenravel.client.android.mobyk.enums;

public enum InputType {

    DEFAULT(0), PASSWORD(1);

	private final int value;

	private InputType(int value) {
		this.value = value;
	}

    public int getValue() {
        return value;
    }

    public static InputType getType(int value) {
        for (InputType type : InputType.values()) {
			if (type.getValue() == value)
                return type;
		}
        return DEFAULT;
	}

}
