/*
 * Reads integer attributes of a field from a wrapped JSON object and returns -1 when a key is
 * absent.
 */
package com.zenravel.appconnector.model.mobyt.family;

import org.json.JSONException;
import org.json.JSONObject;

public class FieldAttributesVo {

	private JSONObject json = null;
	
	public FieldAttributesVo(JSONObject json){
		this.json = json;
	}
	
	/**
	 * 
	 * @return The uid of this field
	 */
	public int getUid(){
		// has checks only that the key is present. getInt turns a numeric string such as "12" into
		// 12, but a value like "abc" prints the error and falls through to -1.
		if(json.has("uid"))
			try {
				return json.getInt("uid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return -1;
	}
	
	public int getId(){
		if(json.has("id"))
			try {
				return json.getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return -1;
	}
	
	public int getRefUid(){
		if(json.has("refUid"))
			try {
				return json.getInt("refUid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return -1;
	}
	
	public int getFamId(){
		if(json.has("famId"))
			try {
				return json.getInt("famId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return -1;
	}
	
}
