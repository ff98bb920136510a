/*
 * Maps integer server codes to server regions with display names; getServerType falls back to
 * EUROPE for any unlisted code.
 */
package com.zenravel.client.android.mobyk.enums;

public enum ServerType {

    EUROPE(0, "Europe"), AMERICAS(1, "Americas"), BETA(-1, "Beta"), DEV(-2, "Dev");

    private final int value;
	private String name;

    private ServerType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

	/**
	 * Returns the display label, such as "Americas", not the constant name that Enum.name() gives.
	 */
	public String getName() {
		return name;
	}

    public static ServerType getServerType(int value) {
        for (ServerType app : ServerType.values()) {
            if (app.getValue() == value)
                return app;
        }
        return EUROPE;
    }

}
