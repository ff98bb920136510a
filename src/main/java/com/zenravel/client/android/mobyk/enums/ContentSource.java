/*
 * Maps integer codes to where a content value comes from; getSource falls back to STATIC for
 * unknown codes, and is compares a raw code without converting it first.
 */
package com.zenravel.client.android.mobyk.enums;

public enum ContentSource {
    STATIC(0), DYNAMIC(1), ELEMENT(2), USER(3);

    private final int value;

    private ContentSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ContentSource getSource(int value) {
        for (ContentSource source : ContentSource.values()) {
            if (source.getValue() == value)
                return source;
        }
        return STATIC;
    }

    public boolean is(int type) {
        return value == type;
    }
}
