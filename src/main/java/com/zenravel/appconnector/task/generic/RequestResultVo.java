/*
 * Wraps one JSON reply from the connector API. A reply succeeds when response.status equals 0, and
 * the payload is response.result; a missing key or a JSON error gives false or null.
 */
package com.zenravel.appconnector.task.generic;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResultVo {
	JSONObject json;
	
	public RequestResultVo( JSONObject json){
		this.json= json;
	}
	
	
	public boolean isSucess(){
		try {
			if(json.has("response") && json.getJSONObject("response").has("status") && json.getJSONObject("response").getInt("status") ==0  ){
				 return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public Object getResult() {
		try {
			if(json.has("response")){
				return json.getJSONObject("response").get("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
