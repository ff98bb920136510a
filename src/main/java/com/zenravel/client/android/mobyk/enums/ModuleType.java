/*
 * Maps integer module codes to screen module kinds; getModuleType returns UNKNOW for code 0 and
 * for any unlisted code, while CUSTOM is reached only through code -1.
 */
package com.zenravel.client.android.mobyk.enums;

public enum ModuleType {
    FOOTER(1), HEADER(2), LIST(3), BLANK_PAGE(4), GALLERY(5), MAP(6), ADS(7), SUBHEADER(8), EMPTY(9), UNKNOW(0), CUSTOM(-1);

    private final int value;

    private ModuleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ModuleType getModuleType(int value) {
        for (ModuleType app : ModuleType.values()) {
            if (app.getValue() == value)
                return app;
        }
        return UNKNOW;
    }

}
