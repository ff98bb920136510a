package com.zenravel.client.android.mobyk.services.push.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenravel.client.android.mobyk.services.push.GCMRegistrar;

/**
 * Receives the push service's broadcasts: a REGISTRATION answer gives the registration id (kept
 * by GCMRegistrar), an unregistration or an error; a RECEIVE is a message.
 */
public abstract class GcmHandler extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (GCMRegistrar.INTENT_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistration(context, registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistration(context);
			} else if (error != null) {
				onError(context, error);
			}
		} else if (GCMRegistrar.INTENT_RECEIVE.equals(intent.getAction())) {
			onMessageReceived(context, intent);
		}
	}

	protected abstract void onRegistration(Context context, String registrationId);

	protected abstract void onUnregistration(Context context);

	protected abstract void onMessageReceived(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);
}
