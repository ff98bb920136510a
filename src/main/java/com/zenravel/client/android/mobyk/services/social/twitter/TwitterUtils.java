/*
 * Builds a twitter4j client from the consumer key and secret in application properties and the
 * access token stored in shared preferences. isAuthenticated returns false without any network
 * call when either stored value is empty. Otherwise it needs a successful getAccountSettings call.
 * sendTweet passes exceptions up to its caller.
 */
package com.zenravel.client.android.mobyk.services.social.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Utilitaire pour l'authentification Oauth et l'envoi de tweets
 *
 */
public class TwitterUtils {

	/**
	 * A token and secret that are both non-empty are still checked live, so a revoked token gives
	 * false.
	 */
	public static boolean isAuthenticated(Context context, SharedPreferences prefs) {
		
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		
		if(token.equals("") || secret.equals(""))
			return false;
		
		AccessToken a = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(ApplicationUtils.getProperties(context, "twitter.consumer.key"),ApplicationUtils.getProperties(context, "twitter.consumer.secret") );
		twitter.setOAuthAccessToken(a);
		
		
		try {
		    twitter.getAccountSettings();
		    return true;
		} catch (TwitterException e) {
		    return false;
		}
		
	}
	

	/**
	 * Reads the same preference keys that RetrieveAccessTokenTask writes.
	 */
	public static void sendTweet(Context context, SharedPreferences prefs, String msg,File media) throws Exception {
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");

		StatusUpdate status = new StatusUpdate(msg);
		// Attaches the file only when one is given, so a null media sends text only.
		if(media != null)
			status.setMedia(media);
		   
		// Create twitter4j.twitter object
		AccessToken a = new AccessToken(token, secret);
		
		Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(ApplicationUtils.getProperties(context, "twitter.consumer.key"),ApplicationUtils.getProperties(context, "twitter.consumer.secret") );
		twitter.setOAuthAccessToken(a);
		// Throws TwitterException when posting fails.
		twitter.updateStatus(status);
	}
}
