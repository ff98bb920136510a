/*
 * Records one user action as a JSON object that is built from an action and then filled in through
 * setters with session, position, counter and mobyt fields. It can be passed between Android
 * components as a parcel, which holds only the JSON text; CREATOR parses that text back into a new
 * instance wrapping the parsed object. Each record built from an action gets a fresh random action
 * id, and the origin action's own id is kept in a separate field.
 */
package com.zenravel.client.android.mobyk.object.tracking;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.services.GeoPositionManager;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingActionVo implements Parcelable {
	
	/**
	 * Subclasses add their own fields to this same object.
	 */
	protected JSONObject actionTracking;
	
	protected static String actionUidField = "@actionUid";
	protected static String originActionUidField = "originActionUid";
	protected static String sessionUidField = "@sessionUid";
	protected static String actionNumberField = "@actionNumber";
	protected static String typeField = "type";
	protected static String dateField = "actionDate";
	protected static String moduleUidField = "moduleUid";
	protected static String mobytUidField = "mobytUid";
	protected static String mobytTitleField = "mobytTitle";
	protected static String originElementUidField = "originElementUid";
	protected static String positionField = "position";
	protected static String rowElementUidField = "rowElementUid";
	protected static String valueField = "value";
	protected static String searchFiltersField = "searchFilters";
	
	public TrackingActionVo(ActionVo actionSnapshot, int roleId){
		actionTracking = new JSONObject();
		try {
			actionTracking.put(actionUidField, UUID.randomUUID().toString());
			actionTracking.put(originActionUidField, actionSnapshot.getUid());
			// Footer-item navigation is stored with the module-navigation type value, so both show
			// up as the same type in the record.
			int actionType = actionSnapshot.getType().getValue();
			if(actionType == ActionType.GO_TO_FOOTER_ITEM.getValue()){
				actionType = ActionType.GO_TO_MODULE.getValue();
			}
			actionTracking.put(typeField, actionType);
			// Milliseconds since the epoch, taken when the record is built.
			actionTracking.put(dateField, new Timestamp(new Date().getTime()).getTime());
			actionTracking.put(moduleUidField, actionSnapshot.getModId(roleId));
			actionTracking.put(originElementUidField, actionSnapshot.originElementUid);
			
			// Filters are stored only for search actions that carry forms. Each form becomes one
			// entry holding its element uid and value, in form order.
			if(actionSnapshot.getType() == ActionType.SEARCH && actionSnapshot.getForms() != null){
				//fill search fields
				JSONArray filters = new JSONArray();
				for(FormActionVo rowForm : actionSnapshot.getForms()){
					JSONObject o = new JSONObject();
					o.put(rowElementUidField, rowForm.getElementUid());
					o.put(valueField, rowForm.value);
					filters.put(o);
				}
				actionTracking.put(searchFiltersField, filters);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the object by reference, without checking which fields it holds.
	 */
	public TrackingActionVo(JSONObject actionTrackingJSON) {
		this.actionTracking = actionTrackingJSON;
	}

	/**
	 * Each setter overwrites its field if it is already present, and logs JSON errors instead of
	 * throwing them.
	 */
	public void setSessionUid(String sessionUid){
		try {
			actionTracking.put(sessionUidField, sessionUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setPosition(Location actualLocation) {
		// A location that is not a fix (null, or the manager's placeholder) leaves any earlier
		// position in place.
		if(GeoPositionManager.isFix(actualLocation)){
			try {
				JSONObject positionJSON = new JSONObject();
				positionJSON.put("latitude", actualLocation.getLatitude());
				positionJSON.put("longitude", actualLocation.getLongitude());
				actionTracking.put(positionField, positionJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setMobytUid(String selectedMobytId) {
		try {
			actionTracking.put(mobytUidField, selectedMobytId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setMobytTitle(String title) {
		try {
			actionTracking.put(mobytTitleField, title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the number as given; nothing in this class counts actions.
	 */
	public void setNumberAction(int incrementActionNumber) {
		try {
			actionTracking.put(actionNumberField, incrementActionNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Returns the live object, so changes made through it show up in this record.
	 */
	public JSONObject getObject() {
		return actionTracking;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Only the JSON text is written; the flags argument is ignored.
		dest.writeString(actionTracking.toString());
	}
	
	public final static Creator<TrackingActionVo> CREATOR = new Parcelable.Creator<TrackingActionVo>() {
		@Override
		public TrackingActionVo createFromParcel(Parcel source) {
			TrackingActionVo action = null;
			JSONObject result;
			try {
				// When the text is not valid JSON, the exception is logged and null is returned
				// instead of an instance.
				result = new JSONObject(source.readString());
				action = new TrackingActionVo(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return action;
		}

		@Override
		public TrackingActionVo[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

}
