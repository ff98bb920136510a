package com.zenravel.client.android.mobyk.services.social.twitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

/**
 * Gets an OAuth request token with signpost, then opens the authorisation page in the browser.
 * Once the user allows the app, Twitter calls back x-oauthflow-twitter-<mobyk.application.id>://
 * callback, which reaches TwitterActivity.onNewIntent.
 */
public class OAuthRequestTokenTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "com.zenravel.client.android.mobyk.services.social.twitter.OAuthRequestTokenTask";

	private Context context;
	private OAuthConsumer consumer;
	private OAuthProvider provider;

	public OAuthRequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String callback = "x-oauthflow-twitter-" + ApplicationUtils.getProperties(context, "mobyk.application.id") + "://callback";
			String url = provider.retrieveRequestToken(consumer, callback);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "OAuth - Error during the request token retrieval", e);
		}
		return null;
	}
}
