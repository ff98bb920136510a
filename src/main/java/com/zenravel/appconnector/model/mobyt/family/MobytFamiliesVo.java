/*
 * Turns the "mobytFamilies" JSON array into a list of MobytFamilyVo, built once in the
 * constructor.
 */
package com.zenravel.appconnector.model.mobyt.family;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobytFamiliesVo {

	private JSONObject json;
	private List<MobytFamilyVo> families = new ArrayList<MobytFamilyVo>();
	
	public MobytFamiliesVo(JSONObject json){
		this.json = json;
		init();
	}
	
	private void init(){
		
		// build list of MobytFamily
		if(json.has("mobytFamilies")){
			// A missing key leaves the list empty. An item that is not an object stops the loop,
			// and the families built before it are kept.
			try {
				JSONArray jsonFams = json.getJSONArray("mobytFamilies");
				for(int i=0;i<jsonFams.length();i++){
					families.add(new MobytFamilyVo(jsonFams.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public List<MobytFamilyVo> getMobytFamilies(){
		return families;
	}
	
}
