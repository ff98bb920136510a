/*
 * Runs one HttpUriRequest off the main thread on a new DefaultHttpClient and returns the body text
 * on HTTP 200, otherwise null. The constants hold endpoint paths meant to be joined to getApiUrl.
 * makeError and makeSuccess are empty here, so any reporting, including through the delegate,
 * depends on overriding them.
 */
package com.zenravel.appconnector.task.generic;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestTask extends AsyncTask<HttpUriRequest, String, String> {

	private final static String TAG = "com.zenravel.client.android.mobyk.services.RequestTask";

	public final static String CONNECTOR_SEARCH_METHOD = "connector/search";
	public final static String CONNECTOR_COLLECT_METHOD = "connector/sendMobyt";

	public final static String CONNECTOR_SETTING_METHOD = "connector/settings/config";
	public final static String CONNECTOR_SETTING_ACCOUNT_METHOD = "connector/settings/setting";
	

	protected Context context;

	public RequestTaskDelegate delegate;

	protected String actualUrl;

	/**
	 * Of these values, only CONNEXION_ERROR is raised in this class.
	 */
	public static enum RequestTaskErrorType {
		CONNEXION_ERROR,
		FALSE_RESULT_ERROR, PARSE_ERROR, CONNECTOR_ERROR
	}
	
	/**
	 * The system property connector.api.url, when set, replaces the default address.
	 */
	public static String getApiUrl(){
		String url=   System.getProperty("connector.api.url", "http://api.example/connector/api/");
		return url;
	}
	
	
	protected static String getMediasUrl(Context context) {
		return "http://images.example/cache/";
	}

	public RequestTask( Context context) {
		this.context = context;
	}



	/**
	 * Only params[0] is sent. The body is decoded with the platform default charset. For a non-200
	 * status, the entity stream is closed to release the connection and makeError is called. The
	 * thrown IOException is then caught below, so the task still returns null instead of failing.
	 */
	@Override
	protected String doInBackground(HttpUriRequest... params) {
		String result = null;

		// Create new HTTP Client
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpResponse response = httpclient.execute(params[0]);

			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				result = out.toString();
			} else {
				// Closes the connection.
				if (response.getEntity() != null)
					response.getEntity().getContent().close();
				makeError(RequestTaskErrorType.CONNEXION_ERROR);
				throw new IOException(statusLine.getReasonPhrase());
			}

   
		} catch (ClientProtocolException e) {
			
		} catch (IOException e) {
			// Log exception
			e.printStackTrace();
		}
		return result;
	}

	 
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	   
	}



	protected void makeError(RequestTaskErrorType errorCode) {
		
	}

	protected void makeSuccess(Object result) {

	
	}
}
