/*
 * Sends one mobyt, serialized from a MobytVo and tagged with a family id and a user uid, either to
 * a connector or to the general collect endpoint. Whether connector_uid is null decides the route.
 * Both routes send a JSON body with the shared token, and both report to the delegate under
 * "collect/send", with a null result on success.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectMobytRequestTask extends MobyApiRequestTask {

	public CollectMobytRequestTask(Context context) {
		super(context);
	}

	public void collectMobyt(int appId, int mobyt_id, String user_id, MobytVo mobyt, String connector_uid) {
		try {
			JSONObject jsonMobyt = mobyt.getJSON();
			try {
				// If the JSON has no "mobyt" object, both tags are skipped, the error is only
				// printed, and the request is still sent.
				jsonMobyt.getJSONObject("mobyt").put("@famId", mobyt_id);
				jsonMobyt.getJSONObject("mobyt").put("@userUid", user_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String urlRequest = null;
			String myRequestJSONAsString = null;

			// On the connector route, substring(1) drops the opening brace of the mobyt JSON so
			// that its members join the request object. {"mobyt":{...}} becomes {
			// "request":{"conUid": "c1","mobyt":{...}}: the mobyt JSON's own closing brace ends
			// request, and the appended brace ends the outer object.
			if (connector_uid != null) {
				urlRequest = new StringBuilder(MobyApiRequestTask.getApiUrl(context)).append("connector/sendMobyt")
						.append("?appId=").append(appId).toString();
				// TODO réécrire proprement ceci !!
				myRequestJSONAsString = "{ \"request\":{\"conUid\": \"" + connector_uid + "\"," + jsonMobyt.toString().substring(1) + "}";
			} else {
				urlRequest = new StringBuilder(MobyApiRequestTask.getApiUrl(context)).append("collect/send")
						.append("?appId=").append(appId).toString();

                // The plain route sends the tagged mobyt JSON as it is.
                myRequestJSONAsString = jsonMobyt.toString();
			}

			HttpPost myRequest = new HttpPost(urlRequest);

			myRequest.setHeader("Accept", "application/json");
			myRequest.setHeader("Content-Type", "application/json");
            myRequest.setHeader("Token", MobyKActivity.currentTokenAuth);

			StringEntity myRequestEntity = new StringEntity(myRequestJSONAsString, "UTF-8");

			myRequest.setEntity(myRequestEntity);
			execute(myRequest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void makeSuccess(Object res) {
		super.makeSuccess(res);
		if(delegate != null) delegate.receiveResult("collect/send", null);
	}

	@Override
	protected void makeError(RequestTaskErrorType erroType) {
		super.makeError(erroType);
		if(delegate != null) delegate.receiveError("collect/send", erroType);
	}
}
