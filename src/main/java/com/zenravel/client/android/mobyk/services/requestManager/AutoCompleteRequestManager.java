/*
 * Posts a JSON autocomplete query for one input field of an app, asking for at most ten
 * suggestions, and hands the delegate only the "value" array of the API result. The request
 * carries the shared token from MobyKActivity.currentTokenAuth.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteRequestManager extends MobyApiRequestTask {
	public AutoCompleteRequestManager(Context context) {
		super(context);
	}

	public void getAutoCompleteList(int appId, int inputId, String textContent) {
		try {
			String urlRequest = new StringBuilder(MobyApiRequestTask.getApiUrl(context)).append("search/autocomplete")
					.append("?appId=").append(appId).toString();

			HttpPost myRequest = new HttpPost(urlRequest);

			myRequest.setHeader("Accept", "application/json");
			myRequest.setHeader("Content-Type", "application/json");
            myRequest.setHeader("Token", MobyKActivity.currentTokenAuth);

            // the keyword is quoted and escaped as a JSON string
            String myRequestJSONAsString = "{\"Autocomplete\": {\"field\":"+inputId+ ",\"keyword\":" + JSONObject.quote(textContent) + ",\"max\":10}}";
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
		if(delegate != null) {
            try {
                // res is the result object unwrapped by MobyApiRequestTask. If it has no "value"
                // array, the catch reports PARSE_ERROR through this class's makeError, so the
                // delegate gets receiveError instead of a result.
                delegate.receiveResult("search/autocomplete", ((JSONObject) res).getJSONArray("value"));
            } catch (JSONException e) {
                e.printStackTrace();
                makeError(RequestTaskErrorType.PARSE_ERROR);
            }
        }
	}

	@Override
	protected void makeError(RequestTaskErrorType erroType) {
		super.makeError(erroType);
		if(delegate != null) delegate.receiveError("search/autocomplete", erroType);
	}
}
