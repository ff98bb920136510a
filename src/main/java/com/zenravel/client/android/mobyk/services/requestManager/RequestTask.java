/*
 * Base of every request task: it runs one HttpUriRequest on a background thread and returns the
 * body text, or null on any failure. Subclasses build the request, call execute, and override
 * onPostExecute, makeSuccess and makeError to report to the public delegate field. The static
 * helpers choose the API or media base URL from the saved server type, and the path constants are
 * appended to that base. AsyncTask allows execute only once per instance, so each request needs a
 * new task.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.os.AsyncTask;

import com.zenravel.client.android.mobyk.enums.ServerType;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestTask extends AsyncTask<HttpUriRequest, String, String> {

	private static final String TAG = "com.zenravel.client.android.mobyk.services.RequestTask";
	
    /**
     * The kinds of failure a subclass passes to makeError and on to the delegate.
     */
    public enum RequestTaskErrorType {
    	CONNEXION_ERROR,
    	FALSE_RESULT_ERROR,
    	PARSE_ERROR
	}
    
    // Methods
    public static final String SNAPSHOT_METHOD = "version/snapshot/list";    
    /**
     * Appended straight to getApiUrl's result with no separator added, so the configured base URL
     * must end where these paths begin.
     */
    public static final String MUR_AUTHENTICATE_METHOD = "mur/client/authenticate";
    public static final String MUR_VALIDATE_SESSION_METHOD = "mur/client/session";
    public static final String MUR_USER_REGISTER_METHOD = "mur/client/register";
    public static final String MUR_FORGOT_PASSWORD_METHOD = "mur/client/resetPassword";
    public static final String MUR_UPATE_PASSWORD_METHOD = "mur/client/updatePassword";
    public static final String MUR_UPDATE_PROFILE_METHOD = "mur/client/updateProfile";
    public static final String MUR_LOGOUT_METHOD = "mur/client/logout";
    public static final String PUSH_REGISTER_METHOD = "registration/registerV2";
    public static final String PUSH_UNREGISTER_METHOD = "registration/unregisterV2";
    public static final String REPORT_BUG_METHOD = "contact/incident";
    public static final String FAMILLY_METHOD = "family/list";
    public static final String AUTHENTICATE_METHOD = "authentificate/login";
    public static final String AUTOCOMPLETE_METHOD = "search/autocomplete";
    public static final String MOBYT_METHOD = "search/execute";
    public static final String COLLECT_MOBYT_METHOD = "collect/send";
    public static final String COLLECT_MEDIA_METHOD = "collect/media/upload";
    public static final String TRACKING_COLLECT_METHOD = "stats/collect";    
	public static final String CONNECTOR_SEARCH_METHOD = "connector/search";
	public static final String CONNECTOR_COLLECT_METHOD = "connector/sendMobyt";
	public static final String REFERENTIELS_METHOD = "form/listAll";
	public static final String MUR_LINK_PUSH_PROFIL_METHOD = "mur/client/linkPushProfil";
	public static final String MUR_UNLINK_PUSH_PROFIL_METHOD = "mur/client/unlinkPushProfil";	
    public static final String UNKNOW_METHOD = "unknow";
    
    // Callback
    public RequestTaskDelegate delegate;
    
    protected String actualUrl;
    protected Context context;
	
	public RequestTask(Context context) {
		this.context = context;
    }
    
	/**
	 * Maps the saved server type to a property key: AMERICAS, BETA and DEV each have their own
	 * key. Any other type falls back to "mobyk.solr.api", so BETA reads "mobyk.solr.api.beta".
	 */
	protected static String getApiUrl(Context context) {
		
		String url = null;
		ServerType serverType = PreferenceUtils.loadServerId(context);
    	
    	if(serverType.getValue() == ServerType.AMERICAS.getValue()) {
    		url = ApplicationUtils.getProperties(context, "mobyk.solr.api.us");
    	}
    	else if(serverType.getValue() == ServerType.BETA.getValue()) {
    		url = ApplicationUtils.getProperties(context, "mobyk.solr.api.beta");
    	}
    	else if(serverType.getValue() == ServerType.DEV.getValue()) {
    		url = ApplicationUtils.getProperties(context, "mobyk.solr.api.dev");
    	}  	
    	else {
    		url = ApplicationUtils.getProperties(context, "mobyk.solr.api");
    	}
    	return url;
    }
	
	/**
	 * Same selection as getApiUrl, but over the media URL properties.
	 */
	public static String getMediasUrl(Context context) {
		
		String url = null;
		
		ServerType serverType = PreferenceUtils.loadServerId(context);
    	
    	if(serverType.getValue() == ServerType.AMERICAS.getValue()) {
    		url = ApplicationUtils.getProperties(context, "mobyk.media.url.us");
    	}
    	else if(serverType.getValue() == ServerType.BETA.getValue()) {
    		url = ApplicationUtils.getProperties(context, "mobyk.media.url.beta");
    	}
    	else if(serverType.getValue() == ServerType.DEV.getValue()) {
    		url = ApplicationUtils.getProperties(context, "mobyk.media.url.dev");
    	}  	
    	else {
    		url = ApplicationUtils.getProperties(context, "mobyk.media.url");
    	}
		    	
    	return url;
    }

	@Override
	protected String doInBackground(HttpUriRequest... uri) {

		// A new client is created for each request, and no connection state is shared between
		// tasks.
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response;
		String responseString = null;

		try {
			// Only the first request is executed, and any extra arguments are ignored.
			response = httpclient.execute(uri[0]);
			StatusLine statusLine = response.getStatusLine();
			// Only status 200 yields a body. A redirect or any 2xx other than 200 follows the
			// error path.
			if (statusLine.getStatusCode() == 200) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				// The whole body is buffered in memory and decoded with the platform default
				// charset.
				responseString = out.toString();
			} else {
				
				// Any other status closes the body. The thrown exception is caught below, so null is
				// returned and the subclass reports it once, on the UI thread.
				if (response.getEntity() != null)
					response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
		} 
		catch (ClientProtocolException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return responseString;
	}
	
	/**
	 * Does nothing itself; subclasses override this to turn the string into a callback.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		
	}
	
	/**
	 * Empty hooks that subclasses override. Subclasses call super first, which has no effect at
	 * this level.
	 */
	protected void makeError(RequestTaskErrorType error) {
	}
	
	protected void makeSuccess(Object obj) {
		
	}
}
