/*
 * Holds a list of MappingArg entries and an argument type string. The list is built either from a
 * given list or from a JSON array whose items each wrap a "mappingArg" object.
 */
package com.zenravel.appconnector.mobyk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectorParams {

	private List<MappingArg> args = new ArrayList<MappingArg>();
	private String argumentType;

	public ConnectorParams(List<MappingArg> args) {
		this.args = args;
	}
	
	/**
	 * Constructor that builds a list of MappingArgs from JSON
	 * @param jsonArr
	 */
	public ConnectorParams(JSONArray jsonArr) {
		// An item that is not an object, or that lacks "mappingArg", is skipped after its error is
		// printed, and later items still load.
		for(int i=0;i<jsonArr.length();i++){
			JSONObject jsonItem;
			try {
				jsonItem = jsonArr.getJSONObject(i);
				MappingArg mArg = new MappingArg(jsonItem.getJSONObject("mappingArg"));
				args.add(mArg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public List<MappingArg> getArgs() {
		return args;
	}

	public void setArgs(List<MappingArg> args) {
		this.args = args;
	}

	public String getArgumentType() {
		return argumentType;
	}

	public void setArgumentType(String argumentType) {
		this.argumentType = argumentType;
	}
}
