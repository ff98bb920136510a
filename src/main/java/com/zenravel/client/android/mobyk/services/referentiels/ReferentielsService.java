/*
 * Bound service that supplies the reference lists for the current application.
 * initializeLastReferentiel first broadcasts the cached JSON file for that application if one
 * loads, then always asks the server for fresh data. A server result is saved to the cache file
 * and broadcast as a ReferentielListVo under REFERENTIEL_LIST_FACADE. Only one request task is
 * kept, and on failure a shared Timer can retry every ten seconds.
 */
package com.zenravel.client.android.mobyk.services.referentiels;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.client.android.mobyk.services.requestManager.ReferentielsListRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.FileUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ReferentielsService  extends Service  {
	
	/**
	 * The cache file name is this prefix plus the application id, for example
	 * "referentiels_app_12" for application 12.
	 */
	private static final String BASE_FILENAME = "referentiels_app_";
	
	ReferentielsListRequestTask task;

	private final IBinder mBinder = new ReferentielsServiceBinder();

	private Timer t = new Timer();
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	public void initializeLastReferentiel(boolean retry){
		
		int appId = MobyKActivity.currentApplicationId;
		
		if(fileExist(appId)){
			
			JSONObject obj = FileUtils.loadJSONInFile(this, BASE_FILENAME+appId);
			if(obj != null){
				ReferentielListVo refLists = new ReferentielListVo(obj);
				
				sendReferentiels(refLists);
				// With cached data already sent, the server fetch still runs, but its failure
				// triggers no retries.
				retry = false;
			}
		}
	
		// Runs whether or not a cache file existed or loaded.
		updateReferentiels(appId,retry);
	}
	
	private boolean fileExist(int appId){
		return FileUtils.fileExistMainDir(this, BASE_FILENAME+appId);
	}
	 /**
     * Do broadcast.
     * 
     * @param command
     *            the command
     * @param values
     *            the values
     */
    protected void doBroadcast(AppCommand command, Parcelable[] values) {

    	
    	Intent intent = new Intent(command.getFilter());
    	
		ArrayList<Parcelable> list = new ArrayList<Parcelable>();
		if(values != null){
            for (int i = 0; i<values.length; i++) {
            	list.add(values[i]);
            }
		}

		intent.putParcelableArrayListExtra("object",list);
		intent.putExtra("opcode", command);

		sendBroadcast(intent);
    }
    
    
    private void sendReferentiels(ReferentielListVo refs){

    	// The broadcast carries a single element: the whole list object.
    	Parcelable[] arr = {refs};
		doBroadcast(AppCommand.REFERENTIEL_LIST_FACADE, arr);
	}

	private void saveReferentiels(final JSONObject result) {
		// The file is written on a background thread, and its name uses the current application id
		// at the time the thread runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtils.saveJsonInFile(ReferentielsService.this,BASE_FILENAME+MobyKActivity.currentApplicationId, result);
			}
		}).start();
	}
    
    
	public void updateReferentiels(final int appId,final boolean retry){
		
		// The previous task is cancelled and its delegate cleared so a late result from it is not
		// delivered.
		if(task != null)
		{
			task.cancel(true);
			task.delegate = null;
			task = null;
		}

		task = new ReferentielsListRequestTask(this);
		task.delegate = new RequestTaskDelegate() {

			@Override
			public void receiveResult(String method, Object result) {
				
				// The result is cast to JSONObject, then both cached and broadcast.
				saveReferentiels((JSONObject) result);
				ReferentielListVo refLists = new ReferentielListVo((JSONObject) result);
				sendReferentiels(refLists);

			}

			@Override
			public void receiveError(String method, RequestTask.RequestTaskErrorType error) {
				
				// Any earlier timer is cancelled so at most one retry is scheduled; each retry
				// calls updateReferentiels with the same flag, repeating every 10000 ms until a
				// request succeeds.
				if(retry){
				if(t != null){
					t.cancel();
					t = null;
				}
		
				t = new Timer();
				TimerTask recoTask = new TimerTask() {
					@Override
					public void run() {
						updateReferentiels(appId,retry);
					}
				};
				t.schedule(recoTask, 10000);
				
				}
				
			}
		};
		
		task.getReferentiels(appId);
		
	}

	
	/**
	 * Returned by onBind so bound clients can call the service's public methods directly.
	 */
	public class ReferentielsServiceBinder extends Binder {
		public ReferentielsService getService() {
			// Return this instance so clients can call public methods
			return ReferentielsService.this;
		}
	}

}
