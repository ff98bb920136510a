/*
 * Wraps a JSON reply and reads the ad's "url" and type from its "ads" object, turning parse errors
 * into null or AdsType.UNKNOW.
 */
package com.zenravel.client.android.mobyk.object;

import com.zenravel.client.android.mobyk.enums.AdsType;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsVo {

	protected JSONObject json;

	public AdsVo(JSONObject json) {
		this.json = json;
	}

	public String getUrl() {

		try {
			// A missing "url" key gives null without an error; a missing "ads" object throws and
			// also ends in null.
			if (json.getJSONObject("ads").has("url"))
				return json.getJSONObject("ads").getString("url");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	public AdsType getType() {
		AdsType adsType;
		try {
			adsType = AdsType.getAdsType(json.getJSONObject("ads").getJSONObject("@attributes").getInt("id"));
		} catch (final JSONException e) {
			e.printStackTrace();
			adsType = AdsType.UNKNOW;
		}
		return adsType;
	}

}
