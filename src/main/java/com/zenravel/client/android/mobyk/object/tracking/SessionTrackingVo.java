/*
 * Keeps one usage session as a JSON object whose timestamps, action counter and optional position
 * are read and updated in place. A session is either created fresh, with the start and
 * last-snapshot times set to the same millisecond instant, or wrapped from stored JSON.
 * takeSessionSnapshot then either moves the last snapshot forward or, after a pause longer than
 * the limit, closes the session at the last snapshot time. Once an end time is present,
 * isTerminated reports true, and later snapshots keep it true because the last snapshot no longer
 * moves forward.
 */
package com.zenravel.client.android.mobyk.object.tracking;

import android.content.Context;
import android.location.Location;

import com.zenravel.client.android.mobyk.services.GeoPositionManager;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTrackingVo {

	private final static String sessionPositionField = "sessionPosition";

	JSONObject sessionTracking;
	
	private static String sessionUidField = "@uid";
	private static String numberSessionField = "sessionNumber";
	private static String versionField = "version";
	private static String startSessionField = "startSession";
	private static String lastSnapshotSessionField = "lastSnapshotSession";
	private static String endSessionField = "endSession";
	private static String actionNumberField = "totalActionNumber";
	
	/**
	 * The limit is in seconds; takeSessionSnapshot multiplies it by 1000 to compare it with
	 * millisecond differences, so 600 seconds becomes 600000 ms.
	 */
	public static int MAX_PAUSE_DURATION_SECONDS = 60 * 10;


	
	public SessionTrackingVo(Context context, String sessionUid, int numberSession, String versionName){
		sessionTracking = new JSONObject();
		try {

			sessionTracking.put(actionNumberField, 0);
			sessionTracking.put(sessionUidField, sessionUid);
			sessionTracking.put(numberSessionField, numberSession);
			Date date = new Date();
			sessionTracking.put(startSessionField,  new Timestamp(date.getTime()).getTime());
			sessionTracking.put(lastSnapshotSessionField,  new Timestamp(date.getTime()).getTime());
			sessionTracking.put(versionField, versionName);
			
			// Position is read once at creation, and updates are stopped right after so no
			// listener stays registered. Without a fix the position is left out.
			GeoPositionManager geo = new GeoPositionManager(context);
			Location actualPosition = geo.getActualLocation();
			geo.stopUpdateLocalisation();
			if(GeoPositionManager.isFix(actualPosition)){
				JSONObject positionJSON = new JSONObject();
				positionJSON.put("latitude", actualPosition.getLatitude());
				positionJSON.put("longitude", actualPosition.getLongitude());
				sessionTracking.put(sessionPositionField, positionJSON);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The given object is stored by reference, so later updates also change the caller's JSON.
	 */
	public SessionTrackingVo(JSONObject sessionTrackingJSON){
		this.sessionTracking = sessionTrackingJSON;
	}
	
	/**
	 * @return true if the session has terminated
	 */
	public boolean takeSessionSnapshot(){
		try {
			Date actualSessionSnapshot = new Date();
			
			// JSON wrapped by the second constructor may lack a last snapshot time, so it is
			// seeded from the start time. If the start time is missing too, get throws, nothing is
			// written and the current terminated state is returned.
			if(sessionTracking.isNull(lastSnapshotSessionField)){
				sessionTracking.put(lastSnapshotSessionField,sessionTracking.get(startSessionField));
			}
			
			Long lastSnapshotDate = sessionTracking.getLong(lastSnapshotSessionField);
			Long actualSnapshotDate = new Timestamp(actualSessionSnapshot.getTime()).getTime();
			Long durationFromLastSnapshot = actualSnapshotDate - lastSnapshotDate;
			
			// Example: a last snapshot at 1000000 ms and now at 1700000 ms give 700000, which is
			// above 600000. The session therefore ends at 1000000, and the pause itself is not
			// counted.
			if(durationFromLastSnapshot > MAX_PAUSE_DURATION_SECONDS * 1000){
				//pause time is too long, we have to close this session;
				sessionTracking.put(endSessionField, lastSnapshotDate);
			}
			else{
				sessionTracking.put(lastSnapshotSessionField, actualSnapshotDate);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isTerminated();
	}
	
	
	public JSONObject getCompleteJsonObject() {
		return sessionTracking;
	}

	public boolean isTerminated() {
		return !sessionTracking.isNull(endSessionField);
	}

	/**
	 * Returns 0 when the field is missing or not a number.
	 */
	public int getNumberSession() {
		int session = 0;
		try {
			session = sessionTracking.getInt(numberSessionField);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return session;
	}

	public int incrementActionNumber() {
		int actionNumber = 0;
		try {
			// If the counter is missing, getInt throws before put runs, so 0 is returned and
			// nothing is stored. Otherwise the new value is both stored and returned, starting at
			// 1 for a fresh session.
			actionNumber = sessionTracking.getInt(actionNumberField) + 1;
			sessionTracking.put(actionNumberField, actionNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actionNumber;
	}

	public String getSessionUid() {
		String sessionUid = null;
		try {
			sessionUid = sessionTracking.getString(sessionUidField);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sessionUid;
	}

}
