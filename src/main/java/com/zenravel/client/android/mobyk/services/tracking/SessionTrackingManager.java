package com.zenravel.client.android.mobyk.services.tracking;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.object.tracking.SessionTrackingVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gestionnaire des sessions de statistique, sauvegardées dans un fichier
 */
public class SessionTrackingManager implements ObjectTrackingInterface {
	
	/**
	 * Keys of the saved JSON. The JSON constructor needs both of them.
	 */
	private static String ACTUAL_SESSION_FIELD = "actualSession",SESSION_TO_SEND = "sessionToSend";
	private static final String SESSION_FILE_NAME = "session_gnikcart";
	private static final String TAG = "com.zenravel.client.android.mobyk.services.tracking.SessionTrackingManager";
	
	private SessionTrackingVo actualSession;
	private List<SessionTrackingVo> sessionToSend;
	/**
	 * -1 means no queued session is out for sending. getObjet sets it and trackerReceiveSucess
	 * clears it.
	 */
	int waitingSendIndex = -1;
	
	private Context context;

	/**
	 * Créer une session
	 */
	public SessionTrackingManager(Context context){
		sessionToSend = new ArrayList<SessionTrackingVo>();
		this.context = context;
		
	}
	
	/**
	 * Créer une session à partir d'un fichier session sauvegardé
	 * @param context
	 * 			Context pour le gestionnaire FileUtils
	 * @param obj
	 * 			{@link JSONObject} contenant la clé {@link SessionTrackingManager#ACTUAL_SESSION_FIELD}
	 * @throws JSONException
	 */
	public SessionTrackingManager(Context context,JSONObject obj) throws JSONException{
		// A missing key throws JSONException, and loadSession then restarts at session 1. A null
		// obj leaves actualSession null.
		this(context);
		
		if(obj != null){
			actualSession = new SessionTrackingVo(obj.getJSONObject(SessionTrackingManager.ACTUAL_SESSION_FIELD));
			
			
			for(int i = 0; i < obj.getJSONArray(SESSION_TO_SEND).length(); i++)
				sessionToSend.add( new SessionTrackingVo(obj.getJSONArray(SESSION_TO_SEND).getJSONObject(i)) );
				
		}else{
			Log.e(TAG,"Session object is null");
		}
	}

	
	/**
	 * @return sessionUid <br>
	 *		Un identifiant unique de session.
	 */
	public String getActualSessionUid(){
		// Needs a current session; the JSON constructor given null leaves none.
		return actualSession.getSessionUid();	
	}
	/**
	 * Créer la nouvelle session
	 */
	private void newSession(int number){
	// Each session gets a new UUID. The number counts sessions on this install: it starts at 1 and
	// rises by one each time a session terminates.
	actualSession = new SessionTrackingVo(context, UUID.randomUUID().toString(), number, ApplicationUtils.getAppVersionName(context));
	   
	}
	
	/**
	 * Cherche le fichier session_file puis le charge
	 * @param context
	 * 			Context pour le gestionnaire fileUtils
	 * @return
	 * 			le gestionnaire de session chargé
	 */
	private static SessionTrackingManager loadSession(Context context){
		
		SessionTrackingManager sessionManager = null;
		try {
			JSONObject obj = FileUtils.loadJSONInFile(context, SESSION_FILE_NAME);
			if(obj != null){
				sessionManager = new SessionTrackingManager(context,obj );
			}
			else{
				// Unreadable content is replaced by a fresh session 1, and any sessions queued in
				// it are lost.
				Log.e(TAG,"Error content of file isn't JSON");
				sessionManager = new SessionTrackingManager(context);
				sessionManager.newSession(1);
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			sessionManager = new SessionTrackingManager(context);
			sessionManager.newSession(1);
		}
		
		return sessionManager;
	}
	
	/**
	 * Enregistre la session dans un fichier
	 */
	private void saveSession(){
		try {
			JSONObject saveSession = new JSONObject();
			
			saveSession.put(ACTUAL_SESSION_FIELD, actualSession.getCompleteJsonObject());
			
			JSONArray waitSendingSessionJsonArray = new JSONArray();
			for(SessionTrackingVo sess : sessionToSend)
				waitSendingSessionJsonArray.put(sess.getCompleteJsonObject());
				
			saveSession.put(SESSION_TO_SEND, waitSendingSessionJsonArray);
			
			
			
			//Enregistrer la session dans le fichier
			FileUtils.saveJsonInFile(context, SESSION_FILE_NAME, saveSession);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Méthode de haut niveau pour instancié la session
	 * @return
	 * 		Session en cours 
	 */
	public static SessionTrackingManager getSessionTracking(Context context){
		
		SessionTrackingManager sessionManager; 
		if(!FileUtils.fileExistMainDir(context, SESSION_FILE_NAME) ){
			sessionManager = new SessionTrackingManager(context);
			sessionManager.newSession(1);
		}
		else
			sessionManager = SessionTrackingManager.loadSession(context);
		
		// Saving straight away creates the file or rewrites it in the current format.
		sessionManager.saveSession();
		return sessionManager;
	}
	
	
	/**
	 * When the snapshot ends the session, it is queued and the next one starts: session 3 ending
	 * queues 3 and opens 4. The file is rewritten on every call.
	 */
	public void takeSessionSnapshot(){
		if(actualSession != null){
			actualSession.takeSessionSnapshot();
			if(actualSession.isTerminated()){
				//Session terminée
				sessionToSend.add(actualSession);
				int actualNumber = actualSession.getNumberSession();
				actualSession = null;
				newSession(actualNumber+1);
			}
			saveSession();
				
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zenravel.client.android.mobyk.services.tracking.ObjectTrackingInterface#trackerIsWaitingToSend()
	 */
	@Override
	public boolean trackerIsWaitingToSend() {
		return sessionToSend.size() > 0;
	}


	/* (non-Javadoc)
	 * @see com.zenravel.client.android.mobyk.services.tracking.ObjectTrackingInterface#getObjet()
	 */
	@Override
	public JSONObject getObjet() {
		// Hands out the oldest queued session first. With none queued it returns the current
		// session without marking anything, so a success afterwards removes nothing.
		SessionTrackingVo sess = actualSession;
		if(trackerIsWaitingToSend()){
			waitingSendIndex = 0;
			sess = sessionToSend.get(waitingSendIndex);
		}
		return sess.getCompleteJsonObject();
	}


	/* (non-Javadoc)
	 * @see com.zenravel.client.android.mobyk.services.tracking.ObjectTrackingInterface#getShortObject()
	 */
	@Override
	public JSONObject getShortObject() {
		return null;
	}


	/* (non-Javadoc)
	 * @see com.zenravel.client.android.mobyk.services.tracking.ObjectTrackingInterface#trackerReceiveSucess()
	 */
	@Override
	public void trackerReceiveSucess() {
		// Removes only the session handed out by getObjet. Sessions are only appended, so index 0
		// is still that oldest one.
		if(waitingSendIndex >= 0 && waitingSendIndex < sessionToSend.size())
			sessionToSend.remove(waitingSendIndex);
		
		waitingSendIndex = -1;
		saveSession();
	}


	/**
	 * Returns 0 when there is no current session. Otherwise it returns the new count, already
	 * saved.
	 */
	public int incrementActionNumber() {
		int num =0;
		if(actualSession != null){
			num = actualSession.incrementActionNumber();
			saveSession();
		}
		return num;
	}
}
