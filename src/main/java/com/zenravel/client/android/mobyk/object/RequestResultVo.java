/*
 * Wraps a server reply whose "response" object carries a numeric "status", where 0 means success,
 * and a "result" of any JSON type returned as is.
 */
package com.zenravel.client.android.mobyk.object;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResultVo {

	JSONObject json;

	public RequestResultVo(JSONObject json) {
		this.json = json;
	}

	public boolean isSucess() {

		try {
			return json.has("response") && json.getJSONObject("response").has("status")
					&& json.getJSONObject("response").getInt("status") == 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	public Object getResult() {

		try {
			// A "response" without "result" throws inside get and ends in null.
			if (json.has("response"))
				return json.getJSONObject("response").get("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
