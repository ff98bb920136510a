package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The versions of the app that a tracked user has run.
 */
public class TrackingUtils {

	private static final String VERSION_FIELD = "version";
	private static final String DATE_FIELD = "date";

	public static JSONObject generateVersionTrackingJSON(Context context) {
		JSONObject item = new JSONObject();
		try {
			item.put(VERSION_FIELD, getVersionName(context));
			item.put(DATE_FIELD, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Adds the running version to the list when it is not the last one there, and tells whether
	 * it did.
	 */
	public static boolean updateVersion(Context context, JSONArray versions) {
		String current = getVersionName(context);
		JSONObject last = versions.optJSONObject(versions.length() - 1);
		if (last != null && current.equals(last.optString(VERSION_FIELD)))
			return false;
		versions.put(generateVersionTrackingJSON(context));
		return true;
	}

	private static String getVersionName(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
