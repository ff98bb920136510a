/*
 * Parses one form row. The constructor leaves the public fields value, values and elementValueType
 * null, and other code writes them. A missing elementUid gives null.
 */
package com.zenravel.client.android.mobyk.object.action.filter;

import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of a form: the element whose value it takes and, for a search, the fields that value
 * filters with its operator: {"elementUid":"e1","filterFields":[5,7],"operator":3}. The value is
 * written when the form is validated.
 */
public class FormActionVo {

	public String value;
	public JSONArray values;
	public AbstractFormSubmitVo.FormActionElementValueType elementValueType;

	private String elementUid;
	private String filterFields;
	private int ope;
	private int refUid;

	public FormActionVo(JSONObject json) {
		this.elementUid = json.optString("elementUid", null);
		JSONArray fields = json.optJSONArray("filterFields");
		// A missing filterFields, or one that is not an array, leaves null.
		this.filterFields = fields != null ? fields.toString() : null;
		this.ope = json.optInt("operator");
		// A missing operator or refUid gives 0; setRefUid can replace refUid later.
		this.refUid = json.optInt("refUid");
	}

	public String getElementUid() {
		return elementUid;
	}

	/**
	 * The fields as JSON array text, such as "[5,7]", or null.
	 */
	public String getFilterFields() {
		return filterFields;
	}

	public int getOpe() {
		return ope;
	}

	public int getRefUid() {
		return refUid;
	}

	public void setRefUid(int refUid) {
		this.refUid = refUid;
	}
}
