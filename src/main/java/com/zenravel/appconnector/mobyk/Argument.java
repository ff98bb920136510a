/*
 * Reads one argument from its JSON and keeps its source, value type and raw value, plus a
 * translated value, which is the one that gets sent. A static argument is translated at
 * construction to its own value. Every other kind starts with an empty text until a caller sets it
 * through setTranslated or setTranslateValue.
 */
package com.zenravel.appconnector.mobyk;

import com.zenravel.appconnector.mobyk.enumeration.ContentSource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The value of a connector argument, taken from where its content source says
 * (enumeration.ContentSource): the value itself (0), a field of the selected mobyt (1), an element
 * of the screen whose tag is the value (2) or a field of the user's profile (3). The value type
 * is a code of the client's ValueType: 6 with the value "USER_POSITION" is the user's position,
 * 7 a list of referentiel keys. {"contentSource":2,"valueType":0,"value":"searchBox1"}.
 */
public class Argument {

	private int type;
	private int valueType;
	private Object value;
	private Object translated;

	public Argument(JSONObject json) {
		// optInt reads a missing key as 0, so a missing contentSource or valueType counts as 0.
		this.type = json.optInt("contentSource");
		this.valueType = json.optInt("valueType");
		// opt gives null when "value" is absent.
		this.value = json.opt("value");
		this.translated = ContentSource.STATIC.is(type) ? value : "";
	}

	public int getType() {
		return type;
	}

	public int getValueType() {
		return valueType;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The value to send: a text, or a JSONArray of keys.
	 */
	public Object getTranslated() {
		return translated;
	}

	public void setTranslated(Object translated) {
		this.translated = translated;
	}

	/**
	 * Stores an array of keys in place of a text.
	 */
	public void setTranslateValue(JSONArray values) {
		this.translated = values;
	}
}
