/*
 * A ContentVo whose JSON sits under "skin", adding a numeric format attribute read by getResId and
 * its own Parcelable creator so that parcels rebuild a SkinVo rather than a plain ContentVo.
 */
package com.zenravel.client.android.mobyk.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinVo extends ContentVo implements Parcelable {

	public SkinVo(JSONObject skinJSON) {
		super(skinJSON, "skin");
	}

	public static final Parcelable.Creator<SkinVo> CREATOR = new Parcelable.Creator<SkinVo>() {

		@Override
		public SkinVo createFromParcel(Parcel source) {

			SkinVo vo = null;
			try {
				// Reads fields in the order writeToParcel writes them; the type name read back
				// replaces the "skin" set by the constructor.
				vo = new SkinVo(new JSONObject(source.readString()));
				vo.typeName = source.readString();
				vo.nbChunkReceive = source.readInt();
				source.readStringArray(vo.chunks);
			} catch (final JSONException e) {
				e.printStackTrace();
			}

			return vo;
		}

		@Override
		public SkinVo[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contentDetailJSON.toString());
		dest.writeString(typeName);
		dest.writeInt(nbChunkReceive);
		dest.writeStringArray(chunks);
	}

	public int getResId() {
		try {
			// Reads "skin" directly instead of typeName, and falls back to 1 when the attribute is
			// missing.
			return contentDetailJSON.getJSONObject("skin").getJSONObject("@attributes").getInt("format");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return 1;
	}

}
