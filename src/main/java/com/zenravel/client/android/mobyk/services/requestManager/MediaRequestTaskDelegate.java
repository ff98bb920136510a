/*
 * Callbacks from MediaRequestTask: a decoded bitmap or a failure, keyed by URL.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.graphics.Bitmap;

public interface MediaRequestTaskDelegate {

	void receiveResult(String url, Bitmap media);
	void receiveError(String url);
}
