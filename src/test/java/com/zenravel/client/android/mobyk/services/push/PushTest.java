/*
 * Starts the app's root screen and checks push setup from end to end: the registration that
 * Launcher.api records, the id GCMRegistrar keeps, and the notification left behind after two
 * pushed messages.
 */
package com.zenravel.client.android.mobyk.services.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenravel.client.android.dev.activity.DevActivity;
import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(MobyKTestRunner.class)
public class PushTest {

	private final Launcher launcher = new Launcher();

	@After
	public void close() {
		launcher.close();
	}

	@Test
	public void theIdOfThePushServiceGoesToTheServerAndAMessageShowsItsNotification() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		launcher.launch(new Intent(application, RootControllerActivity.class));
		// Registration happens only after launch, so the test waits until Launcher.api holds at
		// least one entry before reading index 0.
		launcher.runUntil(() -> !Launcher.api.pushRegistrations.isEmpty(), 10000);
		Map<String, String> registration = Launcher.api.pushRegistrations.get(0);
		assertEquals("device-of-sender-1", registration.get("token"));
		assertEquals("1", registration.get("appId"));
		assertEquals("0", registration.get("pushMode"));
		assertEquals("device-of-sender-1", GCMRegistrar.getRegistrationId(application));
		launcher.push("Sample", "A new tram line opens");
		launcher.push("Sample", "The museum opens late");
		NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two messages were pushed but only one notification remains, and it carries the second
		// text, so the later message replaced the earlier one under notification id 1.
		assertEquals(1, shadowOf(notifications).size());
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("The museum opens late", shadowOf(notification).getContentText());
		// The notification's tap target is read from the component of the intent saved in its
		// PendingIntent, which must name DevActivity.
		assertEquals(DevActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
