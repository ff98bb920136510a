/*
 * Contract for a media loader that image views use to queue and withdraw media requests by id and
 * size, to pause loading through a lock, to switch loading on and off, and to clear cached media.
 */
package com.zenravel.client.android.mobyk.services.requestManager.media;

import com.zenravel.client.android.mobyk.view.element.ImageElementView;

public interface IMediaLoaderManager {

	public void setLocked(boolean locked);

	public void clearLoader();

	public void removeWaitingView(ImageElementView imageView);

	public void active(boolean b);

	public void setMaxCache(int maxMediaCache);

	public void clearCache();

	public void addRequest(String idMedia, final int width, final int heigth,
			final ImageElementView imageView);

	public void removeRequest(String idMedia, final int width, final int height,
			final ImageElementView imageView);

}
