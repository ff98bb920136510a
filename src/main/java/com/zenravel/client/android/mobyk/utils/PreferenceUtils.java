/*
 * Persists settings and user credentials in the private "prefUser" preferences file. Every method
 * opens that file through a new ObscuredSharedPreferences wrapper. Each write uses commit(), so
 * the call blocks until the data is stored. The generic typed load and save methods work on any
 * caller-chosen key. The session, profile and account helpers append
 * MobyKActivity.currentApplicationId to their key prefix, so each application id keeps its own
 * entries. A value saved under one id is only read back while the same id is current.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ServerType;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils {

	/**
	 * Key for the selected server, stored as the ServerType's int value.
	 */
	private static final String DEV_SERVER_PREF = "devServerPref";

	/**
	 * Key for the per-install random identifier created lazily by getUserUid.
	 */
	private static final String USER_UID_PREF = "userUidPref";

	/**
	 * Name of the single preferences file shared by every method here.
	 */
	private static final String SERVER_FILE_NAME = "prefUser";

    /**
     * Key prefixes below are completed with the current application id at each call.
     */
    private static final String MUR_SESSION_UID = "mur.session.uid";

    private static final String MUR_USER_ACCOUNT_IS_SAVE = "mur.user.account.issaved";

    private static final String MUR_USER_ACCOUNT_LOGIN = "mur.user.account.login";

    private static final String MUR_USER_ACCOUNT_PASSWORD = "mur.user.account.password";

    private static final String MUR_USER_PROFILE = "mur.user.profile";

	/**
	 * Removing a key that is absent is a no-op.
	 */
	public static void removeCustomPreference(Context context, String key) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));
		usrPref.edit().remove(key).commit();
	}

	public static void saveCustomLongPreference (Context context, String key, long value) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));
		usrPref.edit().putLong(key, value).commit();
	}

	/**
	 * Returns 0 when the key is absent, so a stored 0 cannot be told apart from "never saved".
	 */
	public static long loadCustomLongPreference(Context context, String key) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));
		long id = usrPref.getLong(key, 0);
		return id;
	}
	
	public static void saveCustomBooleanPreference (Context context, String key, boolean value) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));	
		usrPref.edit().putBoolean(key, value).commit();	
	}

	/**
	 * Returns false when the key is absent.
	 */
	public static boolean loadCustomBooleanPreference (Context context, String key) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));	
		boolean result = usrPref.getBoolean(key, false);
		return result;
	}
	
	public static void saveCustomIntPreference(Context context, String key, int pref) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));
		usrPref.edit().putInt(key, pref).commit();
	}

	/**
	 * Returns 0 when the key is absent.
	 */
	public static int loadCustomIntPreference(Context context, String key) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));
		return usrPref.getInt(key, 0);
	}
	
	public static void saveCustomStringPreference (Context context, String key, String value) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));	
		usrPref.edit().putString(key, value).commit();	
	}
	
	/**
	 * Returns null when the key is absent. The session, profile and account getters rely on this
	 * to mean "nothing stored".
	 */
	public static String loadCustomStringPreference (Context context, String key) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));	
		String result = usrPref.getString(key, null);
		return result;
	}	

	public static void saveServerId(Context context, ServerType serveurUrl) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));
		usrPref.edit().putInt(DEV_SERVER_PREF, serveurUrl.getValue()).commit();
	}

	/**
	 * Defaults to EUROPE when nothing has been saved. The stored int is mapped back through
	 * ServerType.getServerType.
	 */
	public static ServerType loadServerId(Context context) {
		SharedPreferences usrPref = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));
		return (ServerType.getServerType(usrPref.getInt(DEV_SERVER_PREF, ServerType.EUROPE.getValue() )));
	}
	
	/**
	 * Creates a random UUID on first call and stores it. Later calls return the same value until
	 * the preference file is cleared.
	 */
	public static String getUserUid(Context context) {
		SharedPreferences prefs = new ObscuredSharedPreferences(
				context,
				context.getSharedPreferences(SERVER_FILE_NAME,
						Context.MODE_PRIVATE));	
		
		String uid = prefs.getString(USER_UID_PREF, null);
		
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			prefs.edit().putString(USER_UID_PREF, uid).commit();
		}
		
		return uid;
	}

    public static void removeUserSession(Context context) {
        PreferenceUtils.removeCustomPreference(context, MUR_SESSION_UID + MobyKActivity.currentApplicationId);
    }

    public static void removeUserProfile(Context context) {
        PreferenceUtils.removeCustomPreference(context, MUR_USER_PROFILE + MobyKActivity.currentApplicationId);
    }

    public static String getUserSession(Context context) {
        String result = loadCustomStringPreference(context, MUR_SESSION_UID + MobyKActivity.currentApplicationId);
        return result;
    }

    /**
     * Returns null when no profile is stored, or when the stored text is not valid JSON; in that
     * case the exception is only printed.
     */
    public static MurUserVo getUserProfile(Context context) {
        MurUserVo result = null;
        String profileStr = loadCustomStringPreference(context, MUR_USER_PROFILE + MobyKActivity.currentApplicationId);
        if (profileStr != null) {
            try {
                result = new MurUserVo(new JSONObject(profileStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Stores the profile as JSON text so that getUserProfile can rebuild it. The user must be
     * non-null.
     */
    public static void saveUserProfile(Context context, MurUserVo user) {
        saveCustomStringPreference(context, MUR_USER_PROFILE + MobyKActivity.currentApplicationId, user.getJSON().toString());
    }

	public static void saveUserSession(Context context, String session) {
		saveCustomStringPreference(context, MUR_SESSION_UID + MobyKActivity.currentApplicationId, session);
	}



    /**
     * Writes the saved flag, the login and the password in one editor, so a single commit stores
     * all three together.
     */
    public static void saveUserAccount(Context context, String login, String password) {
        SharedPreferences prefs = new ObscuredSharedPreferences(
                context,
                context.getSharedPreferences(SERVER_FILE_NAME,
                        Context.MODE_PRIVATE));
        prefs.edit()
                .putBoolean(MUR_USER_ACCOUNT_IS_SAVE + MobyKActivity.currentApplicationId, true)
                .putString(MUR_USER_ACCOUNT_LOGIN + MobyKActivity.currentApplicationId, login)
                .putString(MUR_USER_ACCOUNT_PASSWORD + MobyKActivity.currentApplicationId, password)
                .commit();
    }

    /**
     * Clears the same three keys in one commit. After this, accountIsSaved returns false and both
     * getters return null.
     */
    public static void removeUserAccount(Context context) {
        SharedPreferences prefs = new ObscuredSharedPreferences(
                context,
                context.getSharedPreferences(SERVER_FILE_NAME,
                        Context.MODE_PRIVATE));
        prefs.edit()
                .remove(MUR_USER_ACCOUNT_IS_SAVE + MobyKActivity.currentApplicationId)
                .remove(MUR_USER_ACCOUNT_LOGIN + MobyKActivity.currentApplicationId)
                .remove(MUR_USER_ACCOUNT_PASSWORD + MobyKActivity.currentApplicationId)
                .commit();
    }

    /**
     * False when no account has been saved for the current application id.
     */
    public static boolean accountIsSaved(Context context) {
        boolean res = loadCustomBooleanPreference(context, MUR_USER_ACCOUNT_IS_SAVE + MobyKActivity.currentApplicationId);
        return res;
    }

    public static String getUserAccountLogin(Context context) {
        String res = loadCustomStringPreference(context, MUR_USER_ACCOUNT_LOGIN + MobyKActivity.currentApplicationId);
        return res;
    }

    public static String getUserAccountPassword(Context context) {
        String res = loadCustomStringPreference(context, MUR_USER_ACCOUNT_PASSWORD + MobyKActivity.currentApplicationId);
        return res;
    }

}
