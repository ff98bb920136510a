/*
 * Maps the integer action codes used in the app to named actions by a linear scan over the
 * constants, with unmatched codes falling back to UNKNOW.
 */
package com.zenravel.client.android.mobyk.enums;

public enum ActionType {

	GO_TO_FOOTER_ITEM(-3), SELECT_FOOTER_ITEM(-2), UNKNOW(-1), GO_TO_MODULE(1), BACK(4), NEXT(5), PREV(6), OPEN_URL(7), CALL_PHONE(8), SEND_EMAIL(9), REFRESH(10), RUN_VIDEO(11), SEARCH(12), SHARE(13), IMAGE_PICKER(14), COLLECT(15), AUTHENTICATE_ACTION(16), REGISTER_ACTION(17), UPDATE_PROFILE_ACTION(18), LOGOUT_ACTION(19), FORGOT_PASSWORD_ACTION(20), UPDATE_PASSWORD_ACTION(21);

	private final int value;

	private ActionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns UNKNOW for any unmatched code, including -1 itself, so callers never receive null.
	 */
	public static ActionType getActionType(int value) {
		for (ActionType app : ActionType.values()) {
			if (app.getValue() == value)
				return app;
		}
		return UNKNOW;
	}

}
