/*
 * Shows a message box filled from intent extras and, when it is confirmed, posts the text and an
 * optional cached media file as a tweet from a background thread. If the stored OAuth token does
 * not pass TwitterUtils.isAuthenticated, authenticate starts OAuthRequestTokenTask. The OAuth
 * callback arrives through onNewIntent, which exchanges the verifier for an access token, stores
 * it in default shared preferences and sends the pending tweet. The consumer and provider built in
 * authenticate are read again in onNewIntent, so that call must come first. The outcome is shown
 * as a toast posted through the handler, and the activity then finishes.
 */
package com.zenravel.client.android.mobyk.services.social.twitter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.zenravel.client.android.mobyk.services.social.SocialMessageBoxActivity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import java.io.File;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * Activité de partage d'un message sur Twitter
 */
public class TwitterActivity extends SocialMessageBoxActivity {

    private static final String TAG = "com.zenravel.client.android.mobyk.services.social.twitter.TwitterActivity";

	/**
	 * Keys for the intent extras; the media extra is a file name resolved under the cache
	 * directory, and when it is absent the tweet is text only.
	 */
	public static final String TWEET_MESSAGE_EXTRA = "tweet_msg";
	public static final String TWEET_MEDIA_EXTRA = "tweet_media";

	/**
	 * Kept on the instance so that onNewIntent hands the access-token task the same consumer and
	 * provider that authenticate created.
	 */
	public OAuthProvider provider;
	public OAuthConsumer consumer;

	/**
	 * Default shared preferences, where oauth_token and oauth_token_secret are kept for
	 * TwitterUtils.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Created on the UI thread in sendTweet and cancelled by the two notification runnables.
	 */
	private ProgressDialog myProgressDialog;
	

	/**
	 * Created with the activity, so runnables posted from worker threads run on the main thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Success path: the text comes from a string resource looked up by name at runtime.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			
			String toastText = getString(getResources().getIdentifier("tweet_sent", "string",getPackageName()));
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(getBaseContext(),toastText, duration);
			toast.setGravity(Gravity.CENTER, 0,0);
			toast.show();
			
			TwitterActivity.this.finish();
			
			// This already runs on the main thread, so runOnUiThread cancels the dialog at once.
			runOnUiThread(new Runnable() {
		        public void run() {
		        	myProgressDialog.cancel();
		        }
		    });
		}
	};
	
	/**
	 * Failure path, with the same steps as the success runnable.
	 */
	final Runnable mErrorTwitterNotification = new Runnable() {
		public void run() {
			String toastText = getString(getResources().getIdentifier("unable_tweet", "string",getPackageName()));
			int duration = Toast.LENGTH_LONG;
			
			Toast toast = Toast.makeText(getBaseContext(),toastText, duration);
			toast.setGravity(Gravity.CENTER, 0,0);
			toast.show();
			
			TwitterActivity.this.finish();
			
			runOnUiThread(new Runnable() {
		        public void run() {
		        	myProgressDialog.cancel();
		        }
		    });
		}
	};
	/**
	 * Null when no media extra was given.
	 */
	String mediaName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		container.title.setText(getString(getResources().getIdentifier("share_on_twitter", "string",getPackageName())));
		container.iconPopup.setImageBitmap(ApplicationUtils.getBitmapRessource(this, "twitter_icon"));
		// Assumes the intent carries extras; the message text pre-fills the editable box.
		String msg =getIntent().getExtras().getString(TWEET_MESSAGE_EXTRA);
		container.messageBox.setText(msg);
		mediaName =getIntent().getExtras().getString(TWEET_MEDIA_EXTRA);
		
		
	}

	/**
	 * Runs on a new thread because isAuthenticated makes a network call to Twitter.
	 */
	@Override
	protected void valid() {
		// When pressed, send the tweet, authenticating with Twitter first if needed.
		Thread t = new Thread () {
			public void run () {
				if (TwitterUtils.isAuthenticated(TwitterActivity.this, prefs)) {
					File tmpFile = null;
					// The path is only built here; whether the file exists is not checked.
					if(mediaName != null)
						tmpFile  = new File(getCacheDir()+"/"+mediaName);
					
					sendTweet(container.messageBox.getText().toString(),tmpFile);
				} else {
					// Starts the OAuth flow; the tweet is sent later, after the callback in
					// onNewIntent.
					authenticate();
				}
			}
		};
		t.start();
		
	}

	/**
	 * Consumer key and secret come from application properties. If building them throws, the error
	 * is logged and the request-token task still starts with the current field values.
	 */
	private void authenticate() {
		try {
			consumer = new CommonsHttpOAuthConsumer(
			    		ApplicationUtils.getProperties(this, "twitter.consumer.key"),
				ApplicationUtils.getProperties(this, "twitter.consumer.secret")
			);
			provider = new CommonsHttpOAuthProvider(
				"https://api.twitter.com/oauth/request_token",
				"https://api.twitter.com/oauth/access_token",
				"https://api.twitter.com/oauth/authorize"
			);
		} catch (Exception e) {
			Log.e(TAG, "Error creating consumer / provider",e);
		}
		
		Log.i(TAG,"Starting task to retrieve request token.");
		(new OAuthRequestTokenTask(this, consumer, provider)).execute();
	}
	
	/**
	 * Called with the OAuth callback. Starts the retrieval of the access
	 * token, after which the pending tweet is sent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final Uri uri = intent.getData();
		// Only callbacks whose scheme is x-oauthflow-twitter- followed by the application id
		// property are handled; other intents are ignored.
		if (uri != null && uri.getScheme().equals("x-oauthflow-twitter-"+ApplicationUtils.getProperties(this, "mobyk.application.id"))) {
			Log.i(TAG,"Callback received : " + uri);
			Log.i(TAG,"Retrieving Access Token");
			// Runs off the main thread, using the consumer and provider stored by authenticate.
			RetrieveAccessTokenTask task = new RetrieveAccessTokenTask(consumer,provider,prefs);
			task.execute(uri);
		}
	}

	
	/*****Tweeter methode *********/
	public class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Void>{

	    private OAuthConsumer consumer;
	    private OAuthProvider provider;
	    private SharedPreferences prefs;

	    public RetrieveAccessTokenTask(OAuthConsumer consumer, OAuthProvider provider, SharedPreferences prefs){
	        this.consumer = consumer;
	        this.provider = provider;
	        this.prefs = prefs;
	    }
	    
	    /**
	     * Retrieve the oauth_verifier, and store the oauth and oauth_token_secret
	     * for future API calls.
	     */
	    @Override
	    protected Void doInBackground(Uri... params) {
	        // The callback URI carries the oauth_verifier query parameter that the token exchange
	        // needs.
	        final Uri uri = params[0];
	        final String oauth_verifier = uri.getQueryParameter(oauth.signpost.OAuth.OAUTH_VERIFIER);

	        try {
	            // Trades the request token and verifier for an access token, which signpost stores
	            // on the consumer.
	            provider.retrieveAccessToken(consumer, oauth_verifier);

	            final SharedPreferences.Editor edit = prefs.edit();
	            edit.putString("oauth_token", consumer.getToken());
	            edit.putString("oauth_token_secret", consumer.getTokenSecret());
	            // commit writes synchronously, which suits this background thread.
	            edit.commit();

	            // Reads back the values just saved and sets them on the consumer.
	            String token = prefs.getString("oauth_token", "");
	            String secret = prefs.getString("oauth_token_secret", "");

	            consumer.setTokenWithSecret(token, secret);
	            // Sends the pending tweet before the success line is logged.
	            executeAfterAccessTokenRetrieval();

	            Log.i(TAG,"OAuth - Access Token Retrieved");

	        } catch (Exception e) {
	            Log.e(TAG,"OAuth - Access Token Retrieval Error",e);
	        }

	        return null;
	    }

	    /**
	     * Reads the current box text, so any edits made during login are included, and rebuilds
	     * the media file the same way valid does.
	     */
	    private void executeAfterAccessTokenRetrieval() {
	    	String msg = container.messageBox.getText().toString();
	        try {
	        	File tmpFile = null;
				if(mediaName != null)
					tmpFile  = new File(getCacheDir()+"/"+mediaName);
				
	            sendTweet(msg, tmpFile);

	        } catch (Exception e) {
	            Log.e(TAG, "OAuth - Error sending to Twitter", e);
	        }
	    }
	}

	/**
	 * Can be called from worker threads (from valid's thread and from the access-token task), so
	 * the progress dialog is shown through runOnUiThread. The worker thread posts exactly one of
	 * the two notification runnables.
	 */
	public void sendTweet(final String msg, final File media) {
		
		Thread t = new Thread () {
			public void run () {
				try {
					TwitterUtils.sendTweet(TwitterActivity.this, prefs, msg,media);
					handler.post(mUpdateTwitterNotification);
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any exception, including a missing or rejected token, ends in the error
					// toast.
					handler.post(mErrorTwitterNotification);
				}

				 
			}
		};
		t.start();
		
		runOnUiThread(new Runnable() {
	        public void run() {
	        	myProgressDialog = ProgressDialog.show(TwitterActivity.this, "",getString(getResources().getIdentifier("sending", "string",getPackageName())), true);
	        }
	    });
		

	}

}
