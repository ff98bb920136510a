/*
 * Lists reference screen sizes as "width*height" strings with ids, found either by an exact string
 * match or by the nearest size to a real screen.
 */
package com.zenravel.client.android.mobyk.enums;

public enum ScreenFormat {

    IPHONE(1, "320*480"), GALAXY_S(2, "480*800"), IPHONE_4(3, "640*960"), GALAXY_NEXUS(4, "720*1184"), DROID(5, "480*854");

    private int id;
	private final String value;

    private ScreenFormat(int id, String value) {
        this.id = id;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

    public static ScreenFormat getScreenFormat(String value) {
        for (ScreenFormat app : ScreenFormat.values()) {
            if (app.getValue().equals(value))
                return app;
        }
        return IPHONE;
	}

    /**
     * Returns the format whose dimensions are closest to the given screen size.
     */
    public static ScreenFormat getScreenFormat(int screenWidth, int screenHeight) {
        String[] t;
        int sqrtH, sqrW, tWidth, tHeight;
        int sqrtActual = 9999;
        ScreenFormat best = IPHONE;
        for (ScreenFormat app : ScreenFormat.values()) {
            t = app.value.split("\\*");
            tWidth = Integer.parseInt(t[0]);
            tHeight = Integer.parseInt(t[1]);
            sqrtH = Math.abs(screenWidth - tWidth);
            sqrW = Math.abs(screenHeight - tHeight);
            // Strict less-than keeps the earlier constant on ties, and a distance of 9999 or more
            // never replaces the IPHONE default.
            if (sqrtH + sqrW < sqrtActual) {
                sqrtActual = sqrtH + sqrW;
                best = app;
            }
        }
        return best;
    }

    public int getId() {
        return id;
    }

}
