/*
 * Reads a value's content from JSON, where the content source decides what is exposed: a static
 * source gives the inline "content" array, any other gives the mobyt field id. Keys that are
 * missing or null are skipped and their fields keep null or 0, while a value of the wrong type
 * throws JSONException to the caller.
 */
package com.zenravel.client.android.mobyk.object;

import com.zenravel.client.android.mobyk.enums.ContentSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValueContentVo {

	private JSONArray content;
	private int mobytFieldId;
	private ContentSource source;
	private String contentDateFormat;
	private String localisationFormat;

	public ValueContentVo(JSONObject json) throws JSONException {

		if (!json.isNull("content"))
			content = json.getJSONArray("content");

		if (!json.isNull("mobytFieldId"))
			mobytFieldId = json.getInt("mobytFieldId");

		if (!json.isNull("contentSource"))
			source = ContentSource.getSource(json.getInt("contentSource"));

		if (!json.isNull("contentDateFormat"))
			contentDateFormat = json.getString("contentDateFormat");

		if (!json.isNull("localisationFormat"))
			localisationFormat = json.getString("localisationFormat");

	}

	public JSONArray getContent() {
		// With no "contentSource" the source is null, so content is hidden and the field id is
		// returned.
		return source == ContentSource.STATIC ? content : null;
	}

	public int getMobytFieldId() {
		return source != ContentSource.STATIC ? mobytFieldId : 0;
	}

	public ContentSource getSource() {
		return source;
	}

	public String getContentDateFormat() {
		return contentDateFormat;
	}

	public String getLocalisationFormat() {
		return localisationFormat;
	}

}
