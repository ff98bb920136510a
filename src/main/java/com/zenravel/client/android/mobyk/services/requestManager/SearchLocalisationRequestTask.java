/*
 * Geocodes free text through a public maps service that answers in CSV. onPostExecute splits the
 * reply, treats it as found only when it has at least four items and the first is "200", and reads
 * latitude and longitude from items 2 and 3. A found point goes to the delegate as a GeoPoint, and
 * anything else as FALSE_RESULT_ERROR.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.google.android.maps.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;

public class SearchLocalisationRequestTask extends RequestTask {

	
	protected static final String SEARCH_LOCATION_METHOD = "maps/geo";
	private static final String SEARCH_LOCATION_URL = "http://maps.google.com/" + SEARCH_LOCATION_METHOD;
		
	public SearchLocalisationRequestTask(Context context) {
		super(context);
		this.context = context;
	}
	
	public void searchLocation(String location) {
		try {
			
			// On créé la chaine de recherche
			String param = URLEncoder.encode(location, "utf-8");
			String urlRequest = SEARCH_LOCATION_URL+"?q="+param+"&output=csv";
			
			HttpGet get = new HttpGet(urlRequest);			
			this.execute(get);			
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
				 
		double latitude = 0;
		double longitude = 0;
		
		// A null result, fewer than four items or a status other than "200" give the delegate
		// FALSE_RESULT_ERROR instead of a point.
		String[] listItems = result != null ? result.split(",") : new String[0];
		boolean found = listItems.length >= 4 && listItems[0].equals("200");
		
		if(found) {			
			// Parsed as float and then widened, so coordinates keep only float precision.
			latitude = Float.parseFloat(listItems[2]);
			longitude = Float.parseFloat(listItems[3]);			
		}
		
		// GeoPoint expects microdegrees
		GeoPoint point = new GeoPoint((int) (latitude * 1E06), (int) (longitude * 1E06));
		
		if(delegate!=null) {
			if(found)
				delegate.receiveResult(SEARCH_LOCATION_METHOD, point);
			else
				delegate.receiveError(SEARCH_LOCATION_METHOD, RequestTaskErrorType.FALSE_RESULT_ERROR);
		}
	}	
	
	protected void makeError() {
		
	}

	@Override
	protected void makeSuccess(Object obj) {
		
	}
}
