/*
 * Exposes an image element's media reference from its JSON and reports media but no content.
 * getMediaId returns null when "media" is absent, JSON null or unreadable.
 */
package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.enums.ElementType;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageElementFacade extends ElementFacade {

	public ImageElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}
	@Override
	public ElementType getType() {
		return ElementType.IMAGE;
	}
	
	@Override
	public boolean hasContent() {
		return false;
	}
	
	public String getMediaId(){
		try {
			if(!this.elementJSON.getJSONObject(this.typeName).isNull("media")){
				return this.elementJSON.getJSONObject(this.typeName).getString("media");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns false when "isContentStatic" is missing or not a boolean, since the exception is
	 * caught and the initial value is kept.
	 */
	@Deprecated
	public boolean containStaticMedia() {
		boolean isMedia =false;
		try {
			isMedia = this.elementJSON.getJSONObject(this.typeName).getBoolean("isContentStatic");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isMedia;
	}

	@Override
	public boolean hasMedia() {
		return true;
	}
}
