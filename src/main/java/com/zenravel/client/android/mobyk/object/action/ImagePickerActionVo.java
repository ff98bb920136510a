/*
 * An ActionVo parsed as usual, plus the uid of an element read from "elementUid".
 */
package com.zenravel.client.android.mobyk.object.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePickerActionVo extends ActionVo {
	String imageElementUid;
	public ImagePickerActionVo(){

	}
	public ImagePickerActionVo(JSONObject json){
		super(json);
		try {
			// A missing "elementUid" leaves this null while the base fields stay parsed.
			imageElementUid =  json.getString("elementUid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getImageElementUid() {
		return imageElementUid;
	}
	
	

}
