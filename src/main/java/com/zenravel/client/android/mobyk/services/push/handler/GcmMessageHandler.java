/*
 * Handles push events passed up by GcmHandler. A new registration token is sent to the backend
 * together with the device id, current application id and the "pushMode" property. A received
 * message becomes a notification showing the "title" and "message" extras; tapping it opens the
 * app's launcher activity. Errors and unregistration are ignored.
 */
package com.zenravel.client.android.mobyk.services.push.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.requestManager.PushRegistrationRequestTask;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;

public class GcmMessageHandler extends GcmHandler {



	@Override
	protected void onError(Context context, String errorId) {
	
		
		
	}

	@Override
	protected void onRegistration(Context context, String registrationId) {
		

		PushRegistrationRequestTask task = new PushRegistrationRequestTask(context);
		// No delegate, so the outcome of the registration request is not reported anywhere.
		task.delegate = null;
		
		Integer pushMode = ApplicationUtils.getIntProperties(context, "pushMode");
		
		task.sendRegistrationToken(MobyKActivity.deviceId,registrationId,MobyKActivity.currentApplicationId,pushMode);
		
	}

	@Override
	protected void onUnregistration(Context context) {
		
		
	}

	@Override
	protected void onMessageReceived(Context context, Intent intent) {
	
		String message = intent.getStringExtra("message");
		String title = intent.getStringExtra("title");
		
		// The notification uses the application's own icon.
		int iconNotif = context.getApplicationInfo().icon;

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		Notification notification = CompatibilityUtils.buildNotification(context, iconNotif,
				message, System.currentTimeMillis());
		
		// The target class is the launcher entry of this package, so a tap opens whichever
		// activity starts the app.
		String cls = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
		Class<?> className = null;
    	try
		{
    		className = Class.forName(cls);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
    	
    	Intent notifIntent = new Intent(context.getApplicationContext(), className);

		// Request code 0 with no flags.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notifIntent, 0);
		notification.setLatestEventInfo(context, title, message, contentIntent);
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// A fixed id of 1 means each new push replaces the previous notification instead of adding
		// another.
		notificationManager.notify(1, notification);
		
	}

}
