/*
 * Registers or unregisters a device token for push messages. Both calls pass every parameter in
 * the query string of a bodiless POST that carries the session token, and deviceType is always
 * "2". Neither override passes results to the delegate; each only calls the superclass.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;

import org.apache.http.client.methods.HttpPost;

public class PushRegistrationRequestTask extends MobyApiRequestTask {

	private static final String TAG = "com.zenravel.client.android.mobyk.services.PushRegistrationRequestTask";
	
	public PushRegistrationRequestTask(Context context) {
		super(context);
	}
	
	/**
	 * Unlike the unregister call, this POST sets no Content-Type or Accept header. A null pushMode
	 * is written as the text "null".
	 */
	public void sendRegistrationToken(String deviceId, String token, int appId, Integer pushMode) {
		String parameters = "deviceType="+"2"+"&token="+token+"&pushMode="+pushMode+"&appId="+appId+"&deviceId="+deviceId;
		String urlRequest = RequestTask.getApiUrl(context)+PUSH_REGISTER_METHOD+"?"+parameters;	

		HttpPost post = new HttpPost(urlRequest);
		
		post.setHeader("Token", MobyKActivity.currentTokenAuth);
		
		this.execute(post);

	}
	
	/**
	 * No appId is sent here, only deviceType, token, deviceId and pushMode.
	 */
	public void sendUnRegistrationToken(String deviceId, String token, Integer pushMode) {
		String urlRequest = RequestTask.getApiUrl(context)+PUSH_UNREGISTER_METHOD+"?deviceType="+"2"+"&token="+token+"&deviceId="+deviceId+"&pushMode="+pushMode;	

		HttpPost post = new HttpPost(urlRequest);
		post.setHeader("Content-Type", "application/json");
		post.setHeader("Accept", "application/json");
		post.setHeader("Token", MobyKActivity.currentTokenAuth);
		this.execute(post);
	}
	
	@Override
	protected void makeSuccess(Object obj) {
		super.makeSuccess(obj);
	}

	@Override
	protected void makeError(RequestTaskErrorType error) {
		super.makeError(error);
	}
}
