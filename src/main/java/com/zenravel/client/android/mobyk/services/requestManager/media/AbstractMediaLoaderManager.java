/*
 * Holds the lock, active and cache-size settings for media loaders and turns a media id into a URL
 * that can be fetched. The constructor reads two app properties once: whether image URLs go
 * through a proxy, and the proxy server address. A media id that does not start with "http" is
 * built into a cropped media path from the app's media base URL, the current application id and
 * the requested size. An absolute URL is either returned as is or, when the proxy is on, rewritten
 * to go through the proxy server.
 */
package com.zenravel.client.android.mobyk.services.requestManager.media;

import android.app.Activity;
import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.PathGeneratorUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class AbstractMediaLoaderManager implements IMediaLoaderManager {
	
	private final String TAG = AbstractMediaLoaderManager.class.getSimpleName();
	/**
	 * Contexte de l'activité
	 */
	protected Activity context;
	private boolean locked = false;
	private boolean active = true;
	private int maxCache;
	private boolean useProxy=false;
	private String proxyAddress;
	
	public AbstractMediaLoaderManager(Activity context){
		this.context = context;
		// Only the property value "true", in any letter case, turns the proxy on; any other value
		// leaves it off.
		useProxy = ApplicationUtils.getProperties(context, "connector.proxy.image").equalsIgnoreCase("true") ;
		proxyAddress =  ApplicationUtils.getProperties(context, "connector.proxy.server");
	}
	
	@Override
	public void setLocked(boolean locked){
		this.locked = locked;
	}
	
	/**
	 * @return the locked
	 */
	public boolean isLocked() {
		return locked;
	}

	@Override
	public void active(boolean act){
		active = act;
	}
	
	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}
	
	@Override
	public void setMaxCache(int i){
		maxCache = i;
	}

	/**
	 * @return the maxCache
	 */
	public int getMaxCache() {
		return maxCache;
	}
	
	
	/**
	 * Utilitaire statique d'accès aux médias
	 * @param context
	 * @param idMedia
	 * @param width
	 * @param height
	 * @return
	 */
	public static String getMediaUrl(Context context,String idMedia,int width,int height){
		if(!idMedia.startsWith("http")){
			idMedia =  PathGeneratorUtil.buildCroppedMediaPath(RequestTask.getMediasUrl(context), MobyKActivity.currentApplicationId, idMedia, width, height);
		}
		return idMedia;
	}

	/**
	 * Construit l'url relative / absolue du média en fonction du context et des arguments recu
	 * @param idMedia
	 * @param width
	 * @param height
	 * @return
	 */
	public String getMediaUrl(String idMedia,int width,int height){
		// The prefix test also matches "https", so both schemes count as absolute URLs and skip
		// the media path builder.
		if(!idMedia.startsWith("http")){
			idMedia =  PathGeneratorUtil.buildCroppedMediaPath(RequestTask.getMediasUrl(context), MobyKActivity.currentApplicationId, idMedia, width, height);
		}
		else{
			if(useProxy){
				idMedia = translateUrlProxy(idMedia, width, height);
			}
		}
	
		return idMedia;
	}
	
	/**
	 * The URL is encoded twice so that it survives as one path segment of the proxy URL. For
	 * example "/" becomes "%2F", then "%252F", because the second pass encodes the "%" as "%25".
	 */
	private String translateUrlProxy(String idMedia,int width,int height){
		String mediaID = "";
		try {
			mediaID = URLEncoder.encode(idMedia,"UTF-8");
			mediaID = URLEncoder.encode(mediaID,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		idMedia =  PathGeneratorUtil.buildCroppedMediaPath(proxyAddress, MobyKActivity.currentApplicationId, mediaID, width, height);
		return idMedia;
	}
}
