/*
 * Maps integer comparison-operator codes to named operators; getOperator returns UNKNOW both for
 * code -1 and for any unlisted code.
 */
package com.zenravel.client.android.mobyk.enums;

public enum Operator {

    UNKNOW(-1), LESS_THAN(0), GREATHER_THAN(1), EQUALS(2), LIKE(3), DIFFERENT(4), BETWEEN(5), AROUND(6), STARTBY(7);

	private final int value;

	private Operator(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static Operator getOperator(int value) {
		for (Operator ope : Operator.values()) {
			if (ope.getValue() == value)
				return ope;
		}
        return UNKNOW;
	}

}
