/*
 * Builds the media loader for an activity. Each call creates a new MediasLoaderManager, because
 * the local variable is always null at the check.
 */
package com.zenravel.client.android.mobyk.services.requestManager.media;

import android.app.Activity;

public class MediaLoaderFactory {


	public static IMediaLoaderManager getMediaLoader (Activity context){
		IMediaLoaderManager mediaLoader = null;
		
		if (mediaLoader == null){
			mediaLoader = new MediasLoaderManager (context);
		}
		
		return mediaLoader;
	}
}
