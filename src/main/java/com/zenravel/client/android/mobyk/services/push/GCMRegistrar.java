/*
 * Static helpers for registering with the push service. They check the device and the manifest,
 * send a REGISTER intent that carries this app's identity and the sender id, and keep the
 * registration id in private shared preferences. Only setRegistrationId writes the stored id, so
 * getRegistrationId stays empty until the answer is saved.
 */
package com.zenravel.client.android.mobyk.services.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Registration with the push service of the device (the host's part): the request goes to the
 * service as a REGISTER intent, and its answer comes back to GcmHandler as a REGISTRATION
 * broadcast, whose id is kept here.
 */
public final class GCMRegistrar {

	/**
	 * Intent actions and package of the push service's protocol; they have to match what that
	 * service listens for and sends.
	 */
	public static final String INTENT_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String PUSH_SERVICE_PACKAGE = "com.google.android.gsf";

	private static final String PREFERENCES = "com.zenravel.client.android.mobyk.push";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Push needs Android 2.2 or later.
	 */
	public static void checkDevice(Context context) {
		// FROYO is API level 8.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			throw new UnsupportedOperationException("Push needs API level 8, this device has " + Build.VERSION.SDK_INT);
	}

	/**
	 * The manifest must declare a receiver of this package for the push service's messages.
	 */
	public static void checkManifest(Context context) {
		// The query is limited to receivers of this package, so a receiver in another app does not
		// count.
		Intent receive = new Intent(INTENT_RECEIVE).setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(receive, 0).isEmpty())
			throw new IllegalStateException("No receiver of " + INTENT_RECEIVE + " in the manifest");
	}

	/**
	 * The id the push service gave this device, or "" before it has answered.
	 */
	public static String getRegistrationId(Context context) {
		// MODE_PRIVATE keeps the preferences file for this app alone.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	public static void setRegistrationId(Context context, String registrationId) {
		// commit writes synchronously; its boolean result is not checked.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	public static void register(Context context, String senderId) {
		Intent intent = new Intent(INTENT_REGISTER).setPackage(PUSH_SERVICE_PACKAGE);
		// A broadcast PendingIntent on an empty Intent lets the service tell which app is
		// registering.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", senderId);
		// Nothing is stored here; the id is saved only once the answer has come back.
		context.startService(intent);
	}
}
