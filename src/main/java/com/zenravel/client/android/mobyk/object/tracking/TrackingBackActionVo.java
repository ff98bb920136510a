/*
 * Tracking entry built from an empty JSON object. The constructor fills it with a fresh random
 * uid, the BACK type and the current time in milliseconds.
 */
package com.zenravel.client.android.mobyk.object.tracking;

import com.zenravel.client.android.mobyk.enums.ActionType;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracked hardware back, which has no action of its own.
 */
public class TrackingBackActionVo extends TrackingActionVo {

	public TrackingBackActionVo() {
		super(new JSONObject());
		try {
			actionTracking.put(actionUidField, UUID.randomUUID().toString());
			actionTracking.put(typeField, ActionType.BACK.getValue());
			actionTracking.put(dateField, new Date().getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
