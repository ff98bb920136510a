/*
 * Wraps module JSON for the SUBHEADER module type; containElement is fixed to true, and
 * getPosition reads an optional "position" from the "module" object.
 */
package com.zenravel.client.android.mobyk.object.modules.submodules;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class SubHeaderModuleFacade extends ModuleFacade {

	private static final long serialVersionUID = 1L;

	/**
	 * @param moduleJSON the {@link JSONObject}
	 */
	public SubHeaderModuleFacade(JSONObject moduleJSON) {
		super(moduleJSON);
	}

	@Override
	public ModuleType getType() {
		return ModuleType.SUBHEADER;
	}

	@Override
	public boolean containElement() {
		return true;
	}
	
	/**
	 * Falls back to "top" both when "position" is absent and when the JSON has no "module" object,
	 * since the exception is only logged.
	 */
	public String getPosition(){
		try{
			if(jsonObjet.getJSONObject("module").has("position")){
				return jsonObjet.getJSONObject("module").getString("position");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return "top";
	}
	
	 
}
