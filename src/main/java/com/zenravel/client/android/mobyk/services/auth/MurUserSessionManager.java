/*
 * Keeps the current ssid and user profile in memory and mirrors them to preferences through
 * PreferenceUtils. registerSession stores a login response, saves it, broadcasts LOGIN and tells
 * the delegate about the new ssid. clearSession tells the delegate first, then wipes memory and
 * preferences and broadcasts LOGOUT. Logged-in state is defined by the ssid alone.
 */
package com.zenravel.client.android.mobyk.services.auth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MurUserSessionManager {

	private static final String TAG = "com.zenravel.client.android.mobyk.facade.auth.MurUserSessionVo";

	/**
	 * Each action name starts with MobyKBroadcastReceiver.generateUniqueKey(), so receivers must
	 * filter on these constants, not on the literal suffixes.
	 */
	public static final String LOGIN = MobyKBroadcastReceiver.generateUniqueKey() + "mur.intent.action.LOGIN";
	public static final String LOGOUT = MobyKBroadcastReceiver.generateUniqueKey() + "mur.intent.action.LOGOUT";
	public static final String UPDATE_PROFILE = MobyKBroadcastReceiver.generateUniqueKey() + "mur.intent.action.UPDATE_PROFILE";

	private MurUserVo profile;
	private String ssid;
	private Context context;

	public MurUserSessionManager(Context context) {
		this.context = context;
	}

	public void loadSession() {
		// Either value may come back null, and a profile can be present without an ssid.
		ssid = PreferenceUtils.getUserSession(context);
		profile = PreferenceUtils.getUserProfile(context);
		if (profile != null) {
			Log.d(TAG, "SSID " + (ssid != null ? "present" : "absent"));
			Log.d(TAG, profile.getJSON().toString());
		}
	}

	public boolean isLogged() {
		// The profile is not checked, so a stored profile without an ssid still counts as logged
		// out.
		return ssid != null;
	}

	/**
	 * Set by the auth service on enable and cleared on disable; while it is null, no push link or
	 * unlink is started.
	 */
	public MurUserSessionManagerDelegate myDelegate;

	public void registerSession(JSONObject params) {
		// Expects the login response to hold an "ssid" string and a "mobyt" object; the profile is
		// built from a new object that wraps "mobyt" under the same key.
		try {
			this.ssid = params.getString("ssid");
			this.profile = new MurUserVo(new JSONObject().put("mobyt", params.getJSONObject("mobyt")));
			PreferenceUtils.saveUserSession(context, ssid);
			PreferenceUtils.saveUserProfile(context, profile);

			broadcastLogin();

			if (myDelegate != null) {
				myDelegate.ssidIdUpdated(ssid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void clearSession() {
		// The delegate is told before the ssid is nulled, because its handler only acts while
		// isLogged is true.
		if (myDelegate != null && ssid != null) {
			myDelegate.ssidWillBeRemoved(ssid);
		}
		this.ssid = null;
		this.profile = null;
		PreferenceUtils.removeUserSession(context);
		PreferenceUtils.removeUserProfile(context);
		broadcastLogout();
	}

	private void broadcastLogin() {
		Intent intent = new Intent(LOGIN);
		context.sendBroadcast(intent);
	}

	public void profileIsUpdated() {
		// Persists the in-memory profile, which callers change beforehand, and only then announces
		// the update.
		saveProfile();
		Intent intent = new Intent(UPDATE_PROFILE);
		context.sendBroadcast(intent);
	}

	private void broadcastLogout() {
		Intent intent = new Intent(LOGOUT);
		context.sendBroadcast(intent);
	}

	public void saveProfile() {
		PreferenceUtils.saveUserProfile(context, profile);
	}

	public String getSsid() {
		return this.ssid;
	}

	public MurUserVo getProfile() {
		return this.profile;
	}

	public void saveUserAccount(String login, String password) {
		PreferenceUtils.saveUserAccount(context, login, password);
	}

	public void removeUserAccount() {
		PreferenceUtils.removeUserAccount(context);
	}

}
