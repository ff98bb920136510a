/*
 * Downloads media for image views one request at a time and caches small results. addRequest maps
 * each view to its resolved URL, queues URLs that are not cached or already pending, and shows the
 * cached bitmap at once. loadNext moves queued URLs into running tasks, up to maxRequest. When a
 * result arrives, it is shrunk to at most 2048 px per side, saved to the cache only if it is under
 * 800x600, and handed to LoadImageTask, which sets it on every view still mapped to that URL.
 * While locked, no new downloads start and results are held until setLocked(false) prints them.
 */
package com.zenravel.client.android.mobyk.services.requestManager.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.client.android.mobyk.object.media.cache.CacheMedia;
import com.zenravel.client.android.mobyk.services.requestManager.MediaRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.MediaRequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.view.element.ImageElementView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class MediasLoaderManager extends AbstractMediaLoaderManager {
	public static final String MEDIA_METHOD = "media/get";

	/**
	 * Largest width or height kept for a decoded bitmap; larger images are scaled down by
	 * getBestBitmapSize.
	 */
	public static final int IMAGES_MAX_SIZE = 2048;
	
	protected  boolean locked = false;
	/**
	 * The last URL each view asked for; LoadImageTask uses it to decide which views a finished
	 * download belongs to.
	 */
	protected ConcurrentHashMap<ImageElementView, String> concurrent = new ConcurrentHashMap<>();
	/**
	 * URLs whose bitmap could not be shown yet, because the image was locked or a view did not
	 * match. printWaitingBmp retries them.
	 */
	protected ConcurrentSkipListSet<String> waitingBmpToPrint=new ConcurrentSkipListSet<String>();
	private ConcurrentHashMap<String,Bitmap> deferredBmps = new ConcurrentHashMap<String,Bitmap>();
	/**
	 * Queued URLs not yet started. This set is plain, unlike the concurrent maps.
	 */
	protected Set<String> waiting = new HashSet<String>();
	protected ConcurrentHashMap<String,MediaRequestTask> requests = new ConcurrentHashMap<String,MediaRequestTask>();
	/**
	 * Limit on downloads running at the same time; loadNext does nothing once requests reaches it.
	 */
	protected int maxRequest = 1;
	protected boolean active = true;
	protected int maxCache = 20;
	
	protected CacheMedia cache;

	/**
	 * Retourne la meilleur taille de l'image en fonction d'une taille de référence
	 * @param bmp
	 * @return
	 */
	public static Bitmap getBestBitmapSize(Bitmap bmp){

		if(bmp!=null){
			if(bmp.getWidth()>IMAGES_MAX_SIZE || bmp.getHeight()>IMAGES_MAX_SIZE){
				// Both sides are divided by the same factor, so the aspect ratio is kept. For
				// example, with a factor of 2, a 4096x3072 bitmap becomes 2048x1536.
				int bestCube = MediaUtils.calculateInSampleSize(bmp.getWidth(), bmp.getHeight(),IMAGES_MAX_SIZE,IMAGES_MAX_SIZE);
				Bitmap newbmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth()/bestCube, bmp.getHeight()/bestCube, true);
				return newbmp;
			}
			return bmp;
		}
		return null;
	}

	public MediasLoaderManager(Activity context){
		super(context);
		this.maxCache = ApplicationUtils.getMaxMediaCache(context);
		this.cache = new CacheMedia(context,"");

	}
	
	@Override
	public void removeWaitingView(ImageElementView imageView){
		concurrent.remove(imageView);
	}
	
	@Override
	public void addRequest(final String idMedia, final int width, final int heigth,final ImageElementView imageView){
		if(isActive()){
			if(idMedia==null) return;

			String newId = getMediaUrl(idMedia,width,heigth);
			concurrent.put(imageView, newId);

			// A URL is queued only once; repeated requests for a queued, running or cached URL
			// just update the view mapping.
			if(!waiting.contains(newId) && !requests.containsKey(newId) && !cache.exist(newId)){
				waiting.add(newId);
				loadNext();
			} 
			
			// The view is given whatever the cache holds now; a later download reaches it through
			// LoadImageTask.
			imageView.setImage(cache.get(newId));
		}
	}

	@Override
	public void removeRequest(final String idMedia, final int width, final int height,final ImageElementView imageView){
		// The URL is built with the static builder, which skips the proxy rewrite that addRequest
		// applies.
		String imageUrl = getMediaUrl(context, idMedia, width, height);
		waiting.remove(imageUrl);
		concurrent.remove(imageView);
		MediaRequestTask requestTask = requests.get(imageUrl);
		if (requestTask != null){
			requestTask.cancel(true);
			requests.remove(imageUrl);
		}
	}
	
	protected void loadNext() {
		if(!locked && requests.size()<maxRequest && !waiting.isEmpty()) {
			// The first element of a HashSet has no defined order, so queued URLs are not started
			// in request order.
			final String imageUrl = (String) waiting.toArray()[0];
			MediaRequestTask request = new MediaRequestTask();
			// The task is registered under its URL before it leaves the waiting set, so addRequest
			// still sees the URL as pending.
			requests.put(imageUrl,request);
			waiting.remove(imageUrl);
			request.delegate = new MediaRequestTaskDelegate() {
				@Override
				public void receiveResult(final String url, final Bitmap result){
					//VERIFIE SI L'IMAGE POSSÈDE UNE TAILLE DEMANDÉE
					Bitmap bmp = getBestBitmapSize(result);
					// Only bitmaps under 800x600 after downscaling are written to the cache;
					// larger ones are shown but fetched again next time.
					if(bmp.getWidth()<800 && bmp.getHeight()<600){
						SaveImageTask task = new SaveImageTask(url,bmp);
						task.execute();
					}
					//OTER DE LA SOURCE
					requests.remove(imageUrl);
					loadNext();
					Log.d("DEBUG_MEDIA","loading img:"+imageUrl);
					
					AsyncTask <Void,Void,Void> tTask =
					new LoadImageTask(url,bmp);
					tTask.execute(); 
				}

				@Override
				public void receiveError(final String url) {
					requests.remove(imageUrl);
					loadNext();
				}
			};
			request.execute(imageUrl);
			// Calls itself again to fill any remaining slots. With maxRequest at 1, the size check
			// stops it at once.
			loadNext();
		}
	}
	
	//AFFICHE LES IMAGES STOCKÉES DANS LE CACHE
	private void printWaitingBmp(){
		// Shows deferred URLs present in the cache or held back while locked. Others stay queued
		// for a later unlock.
		if(!locked){
			// The skip-list set lets entries be removed while it is being iterated.
			for (String url : waitingBmpToPrint) {
				Bitmap result = cache.get(url);
				if(result==null) result = deferredBmps.get(url);
				if(result!=null){
					waitingBmpToPrint.remove(url);
					deferredBmps.remove(url);
					
					AsyncTask <Void,Void,Void> tTask =
					new LoadImageTask(url,result);
					tTask.execute(); 
					
				}
			}
		}
	}
	
	@Override
	public void setLocked(boolean locked){
		// Unlocking first shows the held bitmaps and then resumes queued downloads.
		this.locked = locked;
		printWaitingBmp();
		loadNext();
	}

	@Override
	public void clearLoader(){
		// Only queued URLs are dropped; downloads already running still finish and deliver their
		// results.
		waiting.clear();
		cache.clearMemCaches();
	}

	@Override
	public void clearCache(){
		cache.clearMemCaches();
	}
	
	//Sauvegarde l'image dans le cache
	private class SaveImageTask extends AsyncTask<Integer, Void, Void> {

		private String url;
		private Bitmap result;

		public SaveImageTask(String url,Bitmap result){
			this.url = url;
			this.result = result;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Runs on a background thread so that writing to the cache does not block the UI.
			cache.addBitmapToCache(url, result);
			return null;
		}

	}
	
	private class LoadImageTask extends AsyncTask<Void, Void, Void> {

		private String url;
		private Bitmap result;

		public LoadImageTask(String url,Bitmap result){
			this.url = url;
			this.result = result;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Scans every registered view, because several views may wait on the same URL.
			for(final ImageElementView view:concurrent.keySet()){
				String urlC = concurrent.get(view);
				// The view is updated on the UI thread only when it still asks for this URL and
				// loading is not locked.
				if(urlC!=null && urlC.equals(url) && !locked){
					//REDEFINITION DE L'IMAGE DANS LA VUE
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.setImage(result);
						}
					});
				}else {
					//MET L'IMAGE EN LISTE D'ATTENTE
					waitingBmpToPrint.add(url);
					// The bitmap is kept aside only while locked, for URLs that might not be in
					// the cache.
					if(locked) deferredBmps.put(url, result);
				}
			}
			return null;
		}
	}
}
