/*
 * Parses one search filter and turns each of its values into the JSON text that a query sends.
 * fieldId and operator are required, while value1 and value2 may each be missing or null.
 * FilterValue picks its text in generateValue, checking first for the position and the date of now
 * and then going by content source. An element value and a radius from an element are filled in
 * later through the setters.
 */
package com.zenravel.client.android.mobyk.object.action.filter;

import android.location.Location;

import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.enums.ValueType;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One filter of a search: a field, an operator (enums.Operator) and one or two values, for the
 * roles listed or for all when none are:
 * {"fieldId":5,"operator":2,"value1":{...},"value2":{...},"roles":[2]}.
 */
public class FilterActionVo {

	private int filterField;
	private int ope;
	private FilterValue value1;
	private FilterValue value2;
	private JSONArray roles;

	public FilterActionVo(JSONObject json) throws JSONException {
		this.filterField = json.getInt("fieldId");
		this.ope = json.getInt("operator");
		// isNull is also true for a missing key, so a filter with one value keeps value2 null.
		if (!json.isNull("value1"))
			this.value1 = new FilterValue(json.getJSONObject("value1"));
		if (!json.isNull("value2"))
			this.value2 = new FilterValue(json.getJSONObject("value2"));
		this.roles = json.optJSONArray("roles");
	}

	public int getFilterField() {
		return filterField;
	}

	public int getOpe() {
		return ope;
	}

	public FilterValue getValue1() {
		return value1;
	}

	public FilterValue getValue2() {
		return value2;
	}

	/**
	 * With no roles array or an empty one, every role passes. Otherwise roleId has to match an
	 * entry: for example, roles [2] accepts 2 and refuses 3.
	 */
	public boolean isValidFilter(int roleId) {
		if (roles == null || roles.length() == 0)
			return true;
		// optInt reads an entry that is not a number as 0.
		for (int i = 0; i < roles.length(); i++)
			if (roles.optInt(i) == roleId)
				return true;
		return false;
	}

	/**
	 * A value of a filter, taken from where its content source says (enums.ContentSource): the
	 * text given (0), a field of the selected mobyt (1), an element of the screen (2) or a field
	 * of the user's profile (3). Its value type (enums.ValueType) 5 is the date of now, 6 the
	 * user's position; with 4 and 6 a radius in km goes with it, given (radiusType 1) or typed in
	 * an element (radiusType 2):
	 * {"contentSource":1,"valueType":0,"fieldId":5,"content":"..","elementUid":"..",
	 * "radius":10,"radiusType":1,"radiusElementUid":".."}.
	 */
	public static class FilterValue {

		private int type;
		private int valueType;
		private int value;
		private String content;
		private String valueElementUid;
		/**
		 * Null until setElementValue is called, so before that an element value gives null from
		 * generateValue and no argument.
		 */
		private String elementValue;
		private long radius;
		private int radiusType;
		private String radiusElementUid;

		public FilterValue(JSONObject json) {
			this.type = json.optInt("contentSource");
			this.valueType = json.optInt("valueType");
			this.value = json.optInt("fieldId");
			// The null default makes a missing content give null and not "", so a static value
			// without content gives no argument.
			this.content = json.optString("content", null);
			this.valueElementUid = json.optString("elementUid", null);
			// A missing radius reads as 0.
			this.radius = json.optLong("radius");
			this.radiusType = json.optInt("radiusType");
			this.radiusElementUid = json.optString("radiusElementUid", null);
		}

		public int getType() {
			return type;
		}

		public int getValueType() {
			return valueType;
		}

		/**
		 * The field id of a mobyt or profile value.
		 */
		public int getValue() {
			return value;
		}

		public int getRadiusType() {
			return radiusType;
		}

		public long getRadiusInKm() {
			return radius;
		}

		/**
		 * Replaces the radius read from the JSON.
		 */
		public void setRadius(long radius) {
			this.radius = radius;
		}

		public String getRadiusElementUid() {
			return radiusElementUid;
		}

		public String getValueElementUid() {
			return valueElementUid;
		}

		public void setElementValue(String elementValue) {
			this.elementValue = elementValue;
		}

		/**
		 * The value as a JSON string of the query's arguments, or null when there is none (no
		 * mobyt selected, no position known).
		 */
		public String generateValue(MobytVo mobyt, MurUserVo profile, Location location) {
			String text;
			// The value type comes before the content source, so a position value is the location
			// whatever its source. For example, latitude 48.85 and longitude 2.35 give 48.85,2.35.
			// The radius never becomes part of this text.
			if (ValueType.TYPE_VALUE_USER_POSITION.is(valueType)) {
				text = location != null ? location.getLatitude() + "," + location.getLongitude() : null;
			} else if (ValueType.TYPE_VALUE_NOW.is(valueType)) {
				// The current date, in the format of DateUtils.
				text = DateUtils.getCurrentFormatedDate();
			} else if (ContentSource.DYNAMIC.is(type)) {
				text = mobyt != null ? mobyt.getContentByFieldId(value) : null;
			} else if (ContentSource.USER.is(type)) {
				text = profile != null ? profile.getContentByFieldId(value) : null;
			} else if (ContentSource.ELEMENT.is(type)) {
				text = elementValue;
			} else {
				// Static content, and any unknown content source, falls back to the given text.
				text = content;
			}
			// quote adds the surrounding double quotes and escapes inner quotes and backslashes:
			// for example, 10 becomes "10" with its quotes, and a"b becomes "a\"b".
			return text != null ? JSONObject.quote(text) : null;
		}
	}
}
