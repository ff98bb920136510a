/*
 * Parses one sort. fieldId is required and throws JSONException when absent, while a missing
 * direction reads as 0.
 */
package com.zenravel.client.android.mobyk.object.action.filter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sort of a search: {"fieldId":5,"direction":1}.
 */
public class SortActionVo {

	private int sortField;
	private int direction;

	public SortActionVo(JSONObject json) throws JSONException {
		this.sortField = json.getInt("fieldId");
		this.direction = json.optInt("direction");
	}

	public int getSortField() {
		return sortField;
	}

	public int getDirection() {
		return direction;
	}
}
