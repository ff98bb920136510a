/*
 * Maps integer sharing-mode codes to social channels with display labels, which getModesList uses
 * to build a label list from an array of codes.
 */
package com.zenravel.client.android.mobyk.enums;

public enum SocialType {
    UNKNOW(-1, ""), FACEBOOK(1, "Facebook"), TWITTER(2, "Twitter"), GPLUS(3, "Google +"), EMAIL(4, "Email"), SMS(5, "SMS");

	private final int value;
	private final String label;

	private SocialType(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Maps each mode value to its social type label.
	 */
	public static CharSequence[] getModesList(int[] modes) {
		// Output keeps input order and length: {1, 4} gives {"Facebook", "Email"}, and an unlisted
		// code gives UNKNOW's empty label.
		CharSequence[] mds = new CharSequence[modes.length];
		for (int i = 0; i < modes.length; i++) {
			mds[i] = getSocialType(modes[i]).label;
		}
		return mds;

	}

	public static SocialType getSocialType(int value) {
		for (SocialType app : SocialType.values()) {
			if (app.getValue() == value)
				return app;
		}
		return UNKNOW;
	}
}
