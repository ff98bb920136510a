/*
 * Posts one tracking event to the stats endpoint, whose base URL comes from the "mobyk.track.api"
 * property rather than the main API URL the other tasks use. The form body carries the app id, the
 * user and session ids, and the event JSON. Both outcomes reach the delegate under the
 * "authentificate/login" key, with a null result on success.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CollectTrackingRequestTask extends MobyApiRequestTask {

	public CollectTrackingRequestTask(Context context) {
		super(context);
	}

	public void track(int appId, String userUid, String sessionUid, JSONObject data) {
		try {
			String urlRequest = new StringBuilder(ApplicationUtils.getProperties(context, "mobyk.track.api")).append("stats/collect").toString();
			// The JSON is URL-encoded so its braces, quotes and ampersands survive inside the form
			// body; userUid and sessionUid are appended as given.
			String dataString = URLEncoder.encode(data.toString(), "utf-8");
			String myRequestStringParams = "appId=" + appId + "&userId=" + userUid + "&sessionId="+sessionUid +"&data="+ dataString;

			HttpPost myRequest = new HttpPost(urlRequest);

			myRequest.setHeader("Accept", "application/json");
            myRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            myRequest.setHeader("Token", MobyKActivity.currentTokenAuth);

			StringEntity myRequestEntity = new StringEntity(myRequestStringParams, "UTF-8");

			myRequest.setEntity(myRequestEntity);

			execute(myRequest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void makeSuccess(Object res) {
		super.makeSuccess(res);
		if(delegate != null) delegate.receiveResult("authentificate/login", null);
	}

	@Override
	protected void makeError(RequestTaskErrorType erroType) {
		super.makeError(erroType);
		if(delegate != null) delegate.receiveError("authentificate/login", erroType);
	}
}
