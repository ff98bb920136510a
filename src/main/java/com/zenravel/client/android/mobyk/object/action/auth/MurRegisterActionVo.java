/*
 * Extends the profile-update action with the uids of the login, password and auto-log inputs and
 * the auto-log flag, read from JSON after the parent has read its own keys. The login and password
 * values are set later through setters.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import org.json.JSONException;
import org.json.JSONObject;

public class MurRegisterActionVo extends MurUpdateProfileActionVo {

	String login;
	String password;
	String loginElementUid;
	String passwordElementUid;
	String autoLogElementUid;
	boolean autoLogValue;

	/**
	 * Leaves this class's fields null or false, since no JSON is read.
	 */
	public MurRegisterActionVo() {
		super();

	}

	public MurRegisterActionVo(JSONObject jsonObject) {
		super(jsonObject);
		// All four keys are required; the first missing one stops the rest, so without
		// "passwordElementUid" the auto-log values are not set either.
		try {
			this.loginElementUid = jsonObject.getString("loginElementUid");
			this.passwordElementUid = jsonObject.getString("passwordElementUid");
			this.autoLogValue = jsonObject.getBoolean("autoLogValue");
			this.autoLogElementUid = jsonObject.getString("autoLogElementUid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPasswordElementUid() {
		return passwordElementUid;
	}

	public String getLoginElementUid() {
		return loginElementUid;
	}

	public boolean isAutoLogValue() {
		return autoLogValue;
	}

	public String getAutoLogElementUid() {
		return autoLogElementUid;
	}

	@Override
	public int getServiceType() {
		return AUTH_ACTION_SERVICE;
	}

}
