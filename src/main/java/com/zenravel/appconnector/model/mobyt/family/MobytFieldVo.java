package com.zenravel.appconnector.model.mobyt.family;

import org.json.JSONException;
import org.json.JSONObject;

public class MobytFieldVo {

	private JSONObject json;
	private FieldAttributesVo attributes;
	
	public MobytFieldVo(JSONObject json) {
		// The object must not be null; init() reads it right away.
		this.json = json;
		init();
	}

	/**
	 * Initialize the different field of this field
	 */
	private void init(){
		// build Field Attributes 
		if(json.has("@attributes")){
			try {
				// Stays null when the field has no "@attributes".
				attributes = new FieldAttributesVo(json.getJSONObject("@attributes"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Get the text of the field
	 * @return the text of the field
	 */
	public String getText(){
		if(json.has("text")){
			try {
				return json.getString("text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Get the "extra" value if there is one
	 * @return the "extra" value
	 */
	public String getExtraValue(){
		if(json.has("extras")){
			try {
				// Returns an empty string when "extras" is present but has no readable "value"
				// string.
				return json.getJSONObject("extras").getString("value");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public FieldAttributesVo getAttributes(){
		return attributes;
	}
	
	
}
