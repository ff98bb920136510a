/*
 * Logs the result of Facebook SDK app calls received through the Facebook broadcast receiver,
 * writing one debug line with the call id for a success or a failure.
 */
package com.zenravel.client.android.mobyk.services.social.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookBroadcastReceiver;

public class FBBroadcastReceiver extends FacebookBroadcastReceiver {

	  @Override
	  protected void onSuccessfulAppCall(String appCallId,
			    String action, Bundle extras) {
		  // Only appCallId goes into the message; action and extras are not read in either
		  // callback.
		  Log.d("FBBroadcastReceiver",String.format("Photo uploaded by call " + appCallId + " succeeded."));
	  }

	  @Override
	  protected void onFailedAppCall(String appCallId, String action,
			    Bundle extras) {
		  Log.d("FBBroadcastReceiver",String.format("Photo uploaded by call " + appCallId + " failed."));
	  }
}
