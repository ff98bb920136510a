/*
 * Holds a content description JSON keyed by a type name and rebuilds its body from numbered chunks
 * that arrive separately. addChunk stores each part once and reports when all have arrived, after
 * which getContent joins them in order. As a Parcelable it writes the JSON text, type name,
 * received count and chunk array in that order, and CREATOR reads them back in the same order.
 */
package com.zenravel.client.android.mobyk.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentVo implements Parcelable {

	private static final String TAG = "ContentFacade";

	/**
	 * uid, id and numberOfChunks are all read under contentDetailJSON[typeName].
	 */
	protected JSONObject contentDetailJSON;
	protected String typeName;
	protected String chunks[];
	protected int nbChunkReceive = 0;

	public static final Parcelable.Creator<ContentVo> CREATOR = new Parcelable.Creator<ContentVo>() {

		@Override
		public ContentVo createFromParcel(Parcel source) {

			ContentVo vo = null;
			try {
				vo = new ContentVo(new JSONObject(source.readString()), source.readString());
				vo.nbChunkReceive = source.readInt();
				// readStringArray fills the array the constructor sized from numberOfChunks, so
				// the parcelled chunk count has to match that value.
				source.readStringArray(vo.chunks);
			} catch (final JSONException e) {
				e.printStackTrace();
			}

			return vo;
		}

		@Override
		public ContentVo[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	/**
	 * Leaves every field null or 0, so the chunk and JSON methods need one of the other
	 * constructors.
	 */
	public ContentVo() {

	}

	public ContentVo(JSONObject contentDetailJSON, String typeName) {
		this.contentDetailJSON = contentDetailJSON;
		this.typeName = typeName;
		// If numberOfChunks cannot be read the array is empty and hasReceiveAllChunks is true at
		// once, so getContent returns "".
		chunks = new String[getNumberOfChunks()];

		for (int i = 0; i < getNumberOfChunks(); i++)
			chunks[i] = null;

	}

	public ContentVo(JSONObject contentDetailJSON) {
		this(contentDetailJSON, "content");
	}

	public int getUid() {
		try {
			return contentDetailJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("uid");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return 0;

	}

	public int getId() {
		try {
			return contentDetailJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("id");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return 0;

	}

	public int getNumberOfChunks() {
		try {
			return contentDetailJSON.getJSONObject(typeName).getInt("numberOfChunks");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return 0;

	}

	public boolean hasReceiveAllChunks() {
		return nbChunkReceive >= getNumberOfChunks();
	}

	public boolean addChunk(int numChunk, String chunk) {
		// numChunk is 1-based, and a repeated chunk is ignored so it is not counted twice: with 3
		// chunks, adding chunk 2 twice leaves the count at 1. A number outside 1..length throws
		// ArrayIndexOutOfBoundsException.
		if (chunks[numChunk - 1] == null) {
			nbChunkReceive++;
			chunks[numChunk - 1] = chunk;
		}
		return hasReceiveAllChunks();
	}

	public String getContent() {
		String chunk = null;
		// Returns null until every chunk is in, then the chunks joined in index order.
		if (hasReceiveAllChunks()) {
			chunk = "";
			for (int i = 0; i < chunks.length; i++)
				chunk += chunks[i];

			return chunk;
		}
		return chunk;
	}

	@Override
	public String toString() {
		return contentDetailJSON.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contentDetailJSON.toString());
		dest.writeString(typeName);
		dest.writeInt(nbChunkReceive);
		dest.writeStringArray(chunks);
	}
}
