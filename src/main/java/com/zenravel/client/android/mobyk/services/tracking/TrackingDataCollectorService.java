/*
 * Runs as a background service that receives tracking actions by broadcast and uploads them with
 * user and session data. Each received action is stamped with the current location, the session
 * uid and the next action number. The action is then stored by the action tracker, and the session
 * is snapshotted. Next, a JSON payload is built from whichever trackers report they are waiting to
 * send, and a request task is started if any are. A successful result clears the waiting flag of
 * every tracker still flagged. The broadcast receiver lives from onCreate to onDestroy.
 */
package com.zenravel.client.android.mobyk.services.tracking;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.object.tracking.TrackingActionVo;
import com.zenravel.client.android.mobyk.services.GeoPositionManager;
import com.zenravel.client.android.mobyk.services.requestManager.CollectTrackingRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;

import org.json.JSONObject;

public class TrackingDataCollectorService extends Service implements RequestTaskDelegate {

	private static final String TAG = "com.zenravel.client.android.mobyk.services.tracking.TrackingDataCollectorService";
	
	ActionTrackingManager actionTracking;
	SessionTrackingManager sessionTracking;
	UserTrackingManager userTracking;
	GeoPositionManager geo;
	BroadcastReceiver actionBroadcastReceiver;
	
	CollectTrackingRequestTask trackingRequest;
	
	/**
	 * Senders must use this exact action and put the TrackingActionVo under ACTION_EXTRA; the
	 * filter registered in onCreate matches only this string.
	 */
	public static final String ACTION_TRACKING = MobyKBroadcastReceiver.generateUniqueKey()+"track.intent.action.tracking.action";
	public static final String ACTION_EXTRA = "action";
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null gives binding clients no interface, so the service is only useful when
		// started.
		return null;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();

		// The managers are created before the receiver is registered, so receiveAction cannot run
		// against unset fields.
		userTracking = UserTrackingManager.getUserTracking(this);
		sessionTracking = SessionTrackingManager.getSessionTracking(this);
		actionTracking = ActionTrackingManager.getActionsTrackingManager(this);
		geo = new GeoPositionManager(this);

		actionBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// An intent without this extra yields null, which receiveAction dereferences at
				// once.
				TrackingActionVo action = intent.getParcelableExtra(ACTION_EXTRA);
				receiveAction(action);
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TRACKING);

		registerReceiver(actionBroadcastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Mirrors the registration in onCreate; the receiver must not outlive the service.
		unregisterReceiver(actionBroadcastReceiver);
		super.onDestroy();
	}

	private void receiveAction(TrackingActionVo action){
		action.setPosition(geo.getActualLocation());
		// The session uid is read before the action number is incremented, so the action carries
		// the uid of the session it was counted in.
		action.setSessionUid(sessionTracking.getActualSessionUid());
		action.setNumberAction(sessionTracking.incrementActionNumber());
		actionTracking.pushAction(action);
		// The snapshot is taken only after the action is pushed and the counter incremented.
		sessionTracking.takeSessionSnapshot();
		scheduleActionTracker();
	}
	
	private void scheduleActionTracker(){

		// The user object is put in every payload, in short form when the user tracker is not
		// waiting, but only a waiting tracker sets send, so a user object alone never triggers a
		// request.
		boolean send = false;
		JSONObject jsonToSend = new JSONObject();
	
		// Each tracker is handled in its own try, so an exception from one does not drop the
		// others from the payload.
		try {
			if(userTracking.trackerIsWaitingToSend()){
				Log.d(TAG,"Wait To Send User");
				send = true;
				jsonToSend.put("user", userTracking.getObjet());
			}
			else
				jsonToSend.put("user", userTracking.getShortObject()); 
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if(sessionTracking.trackerIsWaitingToSend()){
				Log.d(TAG,"Wait To Send Session");
				send = true;
				jsonToSend.put("session", sessionTracking.getObjet());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(actionTracking.trackerIsWaitingToSend()){
				Log.d(TAG,"Wait To Send Action");
				send = true;
				jsonToSend.put("actions", actionTracking.getObjet());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(send){
			// A request still in flight is cancelled and its delegate cleared, so only the newest
			// task reports back here; its data is still flagged as waiting and goes into the new
			// payload.
			if(trackingRequest != null){
				trackingRequest.cancel(true);
				trackingRequest.delegate = null;
				trackingRequest = null;
			}
			
			trackingRequest = new CollectTrackingRequestTask(this);
			trackingRequest.delegate = this;
			trackingRequest.track(MobyKActivity.currentApplicationId, userTracking.getUserId(), sessionTracking.getActualSessionUid(), jsonToSend);
		}
	}

	@Override
	public void receiveResult(String method, Object result) {
		// Only trackers still flagged at the moment the result arrives are marked as sent.
		if(userTracking.trackerIsWaitingToSend())
			userTracking.trackerReceiveSucess();
		if(sessionTracking.trackerIsWaitingToSend())
			sessionTracking.trackerReceiveSucess();
		if(actionTracking.trackerIsWaitingToSend())
			actionTracking.trackerReceiveSucess();
	}

	/**
	 * Errors leave every waiting flag set, so the same data is collected again on the next action.
	 */
	@Override
	public void receiveError(String method, RequestTask.RequestTaskErrorType error) {
		
	}
	
}
