/*
 * Pairs an argument name with an Argument value, read from a JSON object's "argument" and "value"
 * keys.
 */
package com.zenravel.appconnector.mobyk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing a MappingArg for Connector Mobyk
 * 
 *
 */
public class MappingArg {

	private String name;
	private Argument value;
	
	public String getArgumentName() {
		return name;
	}

	public void setArgumentName(String argument) {
		this.name = argument;
	}
	
	public MappingArg(JSONObject json){
		try {
			
			// A missing key leaves its field null. A JSON error after the name is read keeps the
			// name and drops the value.
			if(json.has("argument")){
				name = json.getString("argument");
			}
			if(json.has("value")){
				setValue(new Argument(json.getJSONObject("value")));
			}
				
		} catch (JSONException e) {
			// something went wrong
		}
	}

	public Argument getValue() {
		return value;
	}

	public void setValue(Argument value) {
		this.value = value;
	}
	
}
