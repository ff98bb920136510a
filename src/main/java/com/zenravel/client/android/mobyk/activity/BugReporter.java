/*
 * Application subclass that starts ACRA crash reporting when the app is created, using the
 * settings in its ReportsCrashes annotation.
 */
package com.zenravel.client.android.mobyk.activity;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", 
formUri = "https://collector.tracepot.com/YOUR_APP_ID")
public class BugReporter extends Application {
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
	}
}
