/*
 * Fetches the list of reference forms for one application with an authenticated GET. It hands the
 * response object to the delegate unchanged under REFERENTIELS_METHOD, and no value object is
 * built from it.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;

import org.apache.http.client.methods.HttpGet;

public class ReferentielsListRequestTask extends MobyApiRequestTask {
		
	public ReferentielsListRequestTask(Context context) {
		super(context);		
	}
	
	public void getReferentiels(int appId) {
			
		// URL
		String urlRequest = RequestTask.getApiUrl(context)+REFERENTIELS_METHOD+"?appId="+appId;
		
		HttpGet get = new HttpGet(urlRequest);
		get.setHeader("Accept", "application/json");
		get.setHeader("Content-Type", "text/html; charset=utf-8");
		get.setHeader("Token", MobyKActivity.currentTokenAuth);

		this.execute(get);
		
	}
	

	@Override
	protected void makeSuccess(Object obj) {
		super.makeSuccess(obj);
		
		if(delegate != null) {
			// Unlike the other tasks, this one passes obj through unconverted, so the receiver
			// must interpret it.
			delegate.receiveResult(RequestTask.REFERENTIELS_METHOD, obj);
		}
	}

	@Override
	protected void makeError(RequestTaskErrorType error) {		
		if(delegate!=null) {
			delegate.receiveError(RequestTask.REFERENTIELS_METHOD, error);
		}		
	}
}
