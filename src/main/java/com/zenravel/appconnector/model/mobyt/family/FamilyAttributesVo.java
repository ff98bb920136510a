package com.zenravel.appconnector.model.mobyt.family;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyAttributesVo {

	private JSONObject json = null;
	

	
	/**
	 * The object must not be null; each getter reads it on every call.
	 */
	public FamilyAttributesVo(JSONObject json){
		this.json = json;
		
	}
	
	/**
	 * 
	 * @return The uid of this family
	 */
	public int getUid(){
		// Returns -1 when "uid" is missing or cannot be read as an int.
		if(json.has("uid"))
			try {
				return json.getInt("uid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return -1;
	}
	
	
	/**
	 * 
	 * @return The id of the title field of this family
	 */
	public int getTitleFieldId(){
		if(json.has("titleFieldId"))
			try {
				return json.getInt("titleFieldId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return -1;
	}
	
}
