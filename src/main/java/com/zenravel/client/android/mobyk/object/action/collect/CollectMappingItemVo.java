/*
 * Reads one mapping row: FormActionVo reads the element uid, then this class reads the source and
 * the target field. optString gives "" and optInt gives 0 for a missing key, so a row of one
 * source type holds empty or zero values for the keys that belong to the other types.
 */
package com.zenravel.client.android.mobyk.object.action.collect;

import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;

import org.json.JSONObject;

/**
 * Where one field of a collected mobyt comes from: an element of the form
 * {"sourceType":"ELEMENT","elementUid":"e1","fieldId":5}, a value of the device
 * {"sourceType":"EXTRA","sourceExtra":"NOW"|"IP"|"LOCALISATION","fieldId":6} or a field of the
 * selected mobyt {"sourceType":"MOBYT","sourceMobytFieldId":4,"fieldId":7}.
 */
public class CollectMappingItemVo extends FormActionVo {

	private String sourceType;
	private String sourceExtra;
	private int sourceMobytFieldId;
	private int fieldId;

	public CollectMappingItemVo(JSONObject json) {
		super(json);
		this.sourceType = json.optString("sourceType");
		this.sourceExtra = json.optString("sourceExtra");
		this.sourceMobytFieldId = json.optInt("sourceMobytFieldId");
		this.fieldId = json.optInt("fieldId");
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getSourceExtra() {
		return sourceExtra;
	}

	public int getSourceMobytFieldId() {
		return sourceMobytFieldId;
	}

	public int getFieldId() {
		return fieldId;
	}
}
