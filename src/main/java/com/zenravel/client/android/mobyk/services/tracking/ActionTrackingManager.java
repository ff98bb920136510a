/*
 * Queues tracking actions as JSON objects in a waitingActions array, writes them to a file after
 * every change and hands them out in batches. getActionsTrackingManager loads the file or starts
 * an empty queue, then saves it. getObjet returns the first batch once enough actions are queued
 * and records its size. trackerReceiveSucess then drops that many entries from the front, so it
 * must follow getObjet. For example, with 13 queued, getObjet returns 10 and a success leaves
 * entries 10 to 12.
 */
package com.zenravel.client.android.mobyk.services.tracking;

import android.content.Context;

import com.zenravel.client.android.mobyk.object.tracking.TrackingActionVo;
import com.zenravel.client.android.mobyk.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gestionnaire d'envoie des "actions" au server pour le statistique
 *
 */
public class ActionTrackingManager implements ObjectTrackingInterface {

	/**
	 * JSONObjet :<br>
	 * 
	 * @param waitingActionsField
	 * 			Champs qui stock les actions à envoyer
	 * @param actionItemField
	 * 			Champs reprenent la structure d'une action de {@link TrackingActionVo}
	 */
	public static String waitingActionsField = "waitingActions",actionItemField = "action";
	/**
	 * Both are 10, so nothing is sent until 10 actions are queued, and each batch holds at most
	 * 10.
	 */
	private static final int MIN_SEND_ACTION = 10,MAX_SEND_ACTION = 10; 
	
	private static final String ACTION_FILE_NAME = "action_gnikcart";
	private Context context;
	JSONObject trackingAction;  
	/**
	 * Size of the batch handed out by the last getObjet; it is 0 when no batch is pending.
	 */
	int nbActionToSend = 0;
	
	/**
	 * The object should hold a waitingActions array; otherwise the later getJSONArray calls throw,
	 * and those exceptions are caught and printed.
	 */
	public ActionTrackingManager(Context context,JSONObject obj){
		this.context = context;
		this.trackingAction = obj;
	}
	
	public ActionTrackingManager(Context context){
		this.context = context;
		this.trackingAction = new JSONObject();
		try {
			trackingAction.put( ActionTrackingManager.waitingActionsField, new JSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Sauvegark les action du trackingManager
	 */
	private void saveActions(){
		
		FileUtils.saveJsonInFile(context, ACTION_FILE_NAME, trackingAction);
	}
	
	/**
	 * When the file does not yield a JSON object, it falls back to an empty queue.
	 */
	private static ActionTrackingManager loadActions(Context context){
		JSONObject obj = FileUtils.loadJSONInFile(context, ACTION_FILE_NAME);
		if(obj == null)
			return new ActionTrackingManager(context);
		ActionTrackingManager actionManager = new ActionTrackingManager(context,obj);
		
		return actionManager;
	}
	
	
	public static ActionTrackingManager getActionsTrackingManager(Context context){
		ActionTrackingManager actionManager;
		if(!FileUtils.fileExistMainDir(context, ACTION_FILE_NAME))
			actionManager = new ActionTrackingManager(context);
		else actionManager = loadActions(context);
		
		// Saving at once means the file exists after the first call.
		actionManager.saveActions();
		return actionManager; 
	}
	
	/**
	 * Ajouter une action dans la liste à envoyer
	 * @param action
	 * 		Action de classe {@link TrackingActionVo} à envoyer
	 */
	public void pushAction(TrackingActionVo action){
		try {
			// Each push is persisted immediately, so queued actions survive a restart.
			trackingAction.getJSONArray(ActionTrackingManager.waitingActionsField).put(action.getObject() );
			saveActions();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	


	/* (non-Javadoc)
	 * @see com.zenravel.client.android.mobyk.services.tracking.ObjectTrackingInterface#trackerIsWaitingToSend()
	 */
	@Override
	public boolean trackerIsWaitingToSend() {
		try {
			return trackingAction.getJSONArray(ActionTrackingManager.waitingActionsField).length() >= ActionTrackingManager.MIN_SEND_ACTION;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.zenravel.client.android.mobyk.services.tracking.ObjectTrackingInterface#getObjet()
	 */
	@Override
	public Object getObjet() {
		JSONArray arr = new JSONArray();
		
		try {
			// Below the threshold, an empty array is returned and nbActionToSend keeps its value.
			if( trackerIsWaitingToSend() ){
				nbActionToSend = 0;
				for(int i = 0 ; i < trackingAction.getJSONArray(ActionTrackingManager.waitingActionsField).length() &&
						i < ActionTrackingManager.MAX_SEND_ACTION ; i++){
					nbActionToSend++;
					
					arr.put(trackingAction.getJSONArray(ActionTrackingManager.waitingActionsField).getJSONObject(i));
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return arr;
	}

	/* (non-Javadoc)
	 * @see com.zenravel.client.android.mobyk.services.tracking.ObjectTrackingInterface#getShortObject()
	 */
	@Override
	public Object getShortObject() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zenravel.client.android.mobyk.services.tracking.ObjectTrackingInterface#trackerReceiveSucess()
	 */
	@Override
	public void trackerReceiveSucess() {
		boolean trackerIsWaitingToSend = trackerIsWaitingToSend();
		try {
			if(trackerIsWaitingToSend){
				JSONArray arr = new JSONArray();
				// Entries pushed after getObjet lie past nbActionToSend, so they are kept. If the
				// batch covered the whole array, the queue becomes empty.
				if(nbActionToSend < trackingAction.getJSONArray(ActionTrackingManager.waitingActionsField).length()){
					for(int i = nbActionToSend; i < trackingAction.getJSONArray(ActionTrackingManager.waitingActionsField).length(); i++)
						arr.put(trackingAction.getJSONArray(ActionTrackingManager.waitingActionsField).getJSONObject(i));
				}
			 
				// Replaces the stored array with the remainder and resets the batch count before
				// saving.
				trackingAction.put(ActionTrackingManager.waitingActionsField,  arr);
				nbActionToSend = 0;
				saveActions();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
