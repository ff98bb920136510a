/*
 * Holds a JSON record describing this device user: a random id, model, OS, operator, language,
 * optional coarse position and app versions, plus a waitingToSend flag, all saved to one file.
 * getUserTracking is the entry point. On first run it builds the record and flags it for sending.
 * Later it loads the file and re-flags it when TrackingUtils reports a version change. The
 * collector reads trackerIsWaitingToSend to choose between getObjet and getShortObject, then calls
 * trackerReceiveSucess after a successful upload, which clears the flag and saves.
 */
package com.zenravel.client.android.mobyk.services.tracking;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenravel.client.android.mobyk.services.GeoPositionManager;
import com.zenravel.client.android.mobyk.utils.FileUtils;
import com.zenravel.client.android.mobyk.utils.TrackingUtils;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTrackingManager implements ObjectTrackingInterface{

	/**
	 * File in the app's main directory holding the whole record, including the waitingToSend flag.
	 */
	public static String USER_FILE_NAME = "user_gnikcart";
	
	private static final String userIdField = "@uid";
	private static final String waitingToSendField = "waitingToSend";
	private static final String deviceField = "device";
	private static final String operatorField = "operator";
	private static final String osField = "os";
	private static final String osVersionField = "osVersion";
	private static final String langagueField = "language";
	private static final String countryPositionField = "countryPosition";
	private static final String versionsField = "versions";
	
	Context context;
	
	JSONObject userTracking;
	
	/**
	 * Builds a fresh record; a JSONException stops filling at that point and keeps only the fields
	 * put so far.
	 */
	private UserTrackingManager(Context context, String userId){
		this.context = context; 
		
		userTracking = new JSONObject();
		try {
			userTracking.put(userIdField, userId);
			userTracking.put(deviceField, Build.MODEL);
			userTracking.put(osField, "Android");
			userTracking.put(osVersionField, Build.VERSION.RELEASE);
			TelephonyManager manager = (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);
			// The operator key is left out entirely when no TelephonyManager is available.
			if(manager != null)
				userTracking.put(operatorField,  manager.getNetworkOperatorName());
			
			userTracking.put(langagueField, Locale.getDefault().getLanguage());
			// A throwaway GeoPositionManager is read once and stopped straight after, so no
			// location updates remain running for this object.
			GeoPositionManager geo = new GeoPositionManager(context);
			Location actualPosition = geo.getActualLocation();
			geo.stopUpdateLocalisation();
			// countryPosition is only written when isFix accepts the location, so the key may be
			// absent from the record.
			if(GeoPositionManager.isFix(actualPosition)){
				JSONObject positionJSON =  new JSONObject();
				positionJSON.put("latitude", actualPosition.getLatitude());
				positionJSON.put("longitude", actualPosition.getLongitude());
				
				userTracking.put(countryPositionField, positionJSON);
			}
			
			// The versions array starts with one entry; updateVersion later hands this array to
			// TrackingUtils.
			JSONArray versions = new JSONArray();
			JSONObject itemVersion = TrackingUtils.generateVersionTrackingJSON(context);
			versions.put(itemVersion);
			userTracking.put(versionsField, versions);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the loaded JSON as is; missing keys only surface later as JSONExceptions in the
	 * getters.
	 */
	private UserTrackingManager(Context context, JSONObject object){
		this.context = context;
		userTracking = object;
	}
	
	private void putValue(String key, boolean value){
		try {
			userTracking.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void save(Context context){
		FileUtils.saveJsonInFile(context, USER_FILE_NAME, userTracking);
	}
	
	private static UserTrackingManager loadUser(Context context){
		return new UserTrackingManager(context, FileUtils.loadJSONInFile(context, USER_FILE_NAME));
	}

	public static UserTrackingManager getUserTracking(Context context){
		UserTrackingManager user;
		if(!FileUtils.fileExistMainDir(context, USER_FILE_NAME)){
			// A new random UUID becomes the user id; saving right away makes later launches load
			// this same id instead of generating another.
			user = new UserTrackingManager(context, UUID.randomUUID().toString());
			user.putValue(waitingToSendField, true);
			user.save(context);
		}
		else{
			user = loadUser(context);
			user.updateVersion();
		}
		return user;
	}
	
	private void updateVersion(){
		try {
			// A true result means the stored versions changed, which flags the user to be resent
			// and persists the change; a missing versions array throws and leaves the flag
			// untouched.
			if(TrackingUtils.updateVersion(context, userTracking.getJSONArray(versionsField))){
				putValue(waitingToSendField, true);
				save(context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getUserId(){
		try {
			return userTracking.getString(userIdField);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns null when the record has no uid.
		return null;
	}

	@Override
	public boolean trackerIsWaitingToSend() {
		
		try {
			return userTracking.getBoolean(waitingToSendField);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing or non-boolean flag reads as not waiting.
		return false;
	}

	@Override
	public JSONObject getObjet() {
		JSONObject object =null;
		try {
			// Copies only the listed keys, so waitingToSend is never sent; listed keys absent from
			// the record, such as operator or countryPosition, are skipped. updateUser true marks
			// this as a full update.
			String[] names = {userIdField, deviceField, operatorField, osField, osVersionField, langagueField, countryPositionField, versionsField};
			object = new JSONObject(userTracking, names);
			object.put("updateUser", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	@Override
	public JSONObject getShortObject(){
		JSONObject object =null;
		try {
			String[] names = {userIdField, deviceField, operatorField, osField, osVersionField, langagueField, countryPositionField, versionsField};
			object = new JSONObject(userTracking, names);
			// Same copy as getObjet but with updateUser false; the collector sends this form when
			// nothing about the user changed.
			object.put("updateUser", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	@Override
	public void trackerReceiveSucess() {
		// Clearing and saving the flag keeps the next launch from sending the full user again.
		putValue(waitingToSendField, false);
		save(context);
	}
}
