/*
 * Location picker row whose default position comes from its "selection" object. That selection
 * holds either the marker for the device's current position or a coordinate string that GeoUtils
 * parses.
 */
package com.zenravel.client.android.mobyk.object.elements.form;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.services.GeoPositionManager;
import com.zenravel.client.android.mobyk.utils.GeoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalisationElementFacade extends AbstractAccessoryRowFormElementFacade {

	public LocalisationElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}

	@Override
	public ElementType getType() {
		return ElementType.LOCALISATION;
	}
	
	/**
	 * Same rule as the date picker: true when there is no "selection" object, and also when
	 * "isStatic" is missing.
	 */
	@Deprecated
	public boolean isStaticDefaultDate(){
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("selection")){
				return this.elementJSON.getJSONObject(this.typeName)
							.getJSONObject("selection")
							.getBoolean("isStatic");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The value "USER_POSITION" starts a GeoPositionManager, takes its current location, stops
	 * updates, and returns the point only if GeoPositionManager.isFix accepts it; any other value
	 * is parsed as coordinates. A non-static selection, a missing selection or value, or no fix
	 * gives null.
	 */
	public LatLng getDefaultSelectedLocalisation(Context context) {
		if(isStaticDefaultDate()){
			try {
				String picker_date = this.elementJSON.getJSONObject(this.typeName)
									.getJSONObject("selection")
									.getString("value");
				if(picker_date.equals("USER_POSITION")){
					GeoPositionManager geo = new GeoPositionManager(context);
					Location loc = geo.getActualLocation();
					geo.stopUpdateLocalisation();
					if(GeoPositionManager.isFix(loc)){
						return new LatLng(loc.getLatitude(), loc.getLongitude());
					}
				}else if(picker_date != null){ 
					return GeoUtils.getLatLng(picker_date);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
