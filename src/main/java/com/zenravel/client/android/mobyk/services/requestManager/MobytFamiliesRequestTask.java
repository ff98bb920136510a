/*
 * Fetches the mobyt families of an app with a GET request and gives the delegate a MobytFamiliesVo
 * built from the API result.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.zenravel.appconnector.model.mobyt.family.MobytFamiliesVo;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class MobytFamiliesRequestTask extends MobyApiRequestTask {

	public MobytFamiliesRequestTask(Context context) {
		super(context);
	}

	public void listMobytFamilies(Integer appId) {
		String urlRequest = new StringBuilder(MobyApiRequestTask.getApiUrl(context)).append("family/list")
				.append("?appId=").append(appId).toString();

		HttpGet myRequest = new HttpGet(urlRequest);
		myRequest.setHeader("Content-Type", "application/json");
		myRequest.setHeader("Accept", "application/json");
        myRequest.setHeader("Token", MobyKActivity.currentTokenAuth);

        try {
			execute(myRequest);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure to start the request is reported as PARSE_ERROR, the same type used for
			// malformed responses.
			makeError(RequestTask.RequestTaskErrorType.PARSE_ERROR);
		}
	}

	@Override
	protected void makeSuccess(Object res) {
		super.makeSuccess(res);
		if(delegate != null) {
			try {
				// The result is turned into text and parsed again. If that fails, the exception is
				// only printed and the delegate receives neither a result nor an error.
				delegate.receiveResult("family/list", new MobytFamiliesVo(new JSONObject(res.toString())));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void makeError(RequestTaskErrorType erroType) {
		super.makeError(erroType);
		if(delegate != null) {
			delegate.receiveError("family/list", erroType);
		}
	}
}
