/*
 * Maps integer placement codes to ad positions, with 0 and any unlisted code both resolving to
 * UNKNOW through getAdsType.
 */
package com.zenravel.client.android.mobyk.enums;

public enum AdsType {
    UNKNOW(0),CENTER(1),TOP(2), BOTTOM(3);

    private final int value;

    private AdsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AdsType getAdsType(int value) {
        for (AdsType app : AdsType.values()) {
            if (app.getValue() == value)
                return app;
        }
        return UNKNOW;
    }
}
