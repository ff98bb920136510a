/*
 * Wraps the "mobytFamily" object of a list item. It builds the MobytFieldVo list and the
 * FamilyAttributesVo at construction and reads the title on demand.
 */
package com.zenravel.appconnector.model.mobyt.family;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobytFamilyVo {

	private JSONObject json;
	private List<MobytFieldVo> mobytFields = new ArrayList<MobytFieldVo>();
	private FamilyAttributesVo attributes;
	
	public MobytFamilyVo(JSONObject json){
		// If "mobytFamily" is missing, json stays null and init is skipped, so the field list
		// stays empty and the attributes stay null.
		try {
			this.json = json.getJSONObject("mobytFamily");
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Initialize all the fields of the family
	 */
	private void init(){
		// build list of MobytField
		if(json.has("mobytFields")){
			try {
				JSONArray jsonFams = json.getJSONArray("mobytFields");
				for(int i=0;i<jsonFams.length();i++){
					// Each array item must wrap its field in "mobytField". The first item that
					// does not ends the loop, and the fields built before it are kept.
					mobytFields.add(new MobytFieldVo(jsonFams.getJSONObject(i).getJSONObject("mobytField")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// build Family Attributes 
		if(json.has("@attributes")){
			try {
				// The attributes stay null when "@attributes" is absent, so getFamilyAttribute can
				// return null.
				attributes = new FamilyAttributesVo(json.getJSONObject("@attributes"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public String getTitle(){
		if(json.has("title")){
			try {
				return json.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns an empty string rather than null when the title is missing or unreadable.
		return "";
	}

	public List<MobytFieldVo> getMobytFields() {
		return mobytFields;
	}
	
	public FamilyAttributesVo getFamilyAttribute(){
		return attributes;
	}
	
}
