/*
 * Reads a video action's URL, field id and format from JSON and, when the field id is positive,
 * replaces the URL with the content a MobytVo holds for that field.
 */
package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActionVo extends ActionVo {

	public VideoActionVo(JSONObject jsonObject) {
		super(jsonObject);
		try {
			this.url = jsonObject.getString("content");
			this.mobytFieldId = jsonObject.getInt("fieldId");
			this.format = jsonObject.getInt("format");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateActionWithMobyt(MobytVo mobytVo) {
		if (mobytVo != null && getMobytFieldId() > 0) {
			url = mobytVo.getContentByFieldId(getMobytFieldId());
		}
	}

}
