/*
 * Checks the logged-in user's session with the server and, when the server rejects it, logs in
 * again with the saved account. execute sends the ssid through a MurValidateSessionRequestTask,
 * and any re-login goes through a MurAuthenticateRequestTask; both report to this delegate and are
 * told apart by request tag. A confirmed session or a successful re-login registers the JSON
 * result as the session. A rejected re-login, or no saved account, clears the session and
 * broadcasts "Session expired". Other error types end the command without touching the session,
 * and every handled path ends in commandComplete, which nulls root and cancels both tasks.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.services.abstr.CommandListener;
import com.zenravel.client.android.mobyk.services.abstr.SimpleCommandInterface;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurAuthenticateRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurValidateSessionRequestTask;
import com.zenravel.client.android.mobyk.utils.BroadcastUtils;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;

import org.json.JSONObject;

public class MurValidateSessionSimpleCommand implements SimpleCommandInterface,RequestTaskDelegate{

	public static final String NAME = "mur.command.valid.session";

	private CommandListener listener;
	private static final String TAG = "MurValidateSessionSimpleCommand";
	MurValidateSessionRequestTask valideSessionManager;
	MurAuthenticateRequestTask authManager;
	
	protected MobyKActivity root;

	@Override
	public String getName() {
		return NAME;
	}

	public MurValidateSessionSimpleCommand(MobyKActivity activity){
		this.root = activity;
	}

	@Override
	public void execute() {

		MurUserSessionManager userSession= root.getAuthenticateService().getUserSession();
		// Without a session nothing is sent and the listener is never notified.
		if(userSession.isLogged()){
			if(valideSessionManager != null){
				valideSessionManager.cancel(true);
				valideSessionManager.delegate = null;
				valideSessionManager = null;
			}
			
			valideSessionManager = new MurValidateSessionRequestTask(root);
			valideSessionManager.delegate = MurValidateSessionSimpleCommand.this;
			valideSessionManager.validateSession(root.currentApplicationId, userSession.getSsid());
		}
	}

	/**
	 * Logs in again with the saved account, if there is one
	 */
	private void sessionIsInvalid(){
		
		// Only a saved account allows a silent re-login; otherwise the session is treated as
		// expired.
		if (PreferenceUtils.accountIsSaved(root)){
			requestSsid();
		}else{
			dealError();
		}
		
	}
	
	private void requestSsid(){
		
		if(authManager != null){
			authManager.cancel(true);
			authManager.delegate = null;
			authManager = null;
		}

		authManager = new MurAuthenticateRequestTask(root);
		authManager.delegate = MurValidateSessionSimpleCommand.this;
		// The stored login and password are used directly as the new credentials.
		authManager.login(root.currentApplicationId, PreferenceUtils.getUserAccountLogin(root),PreferenceUtils.getUserAccountPassword(root));
		
	}

	private void dealSuccess(Object result){

		MurUserSessionManager userSession= root.getAuthenticateService().getUserSession();
		// When the session manager is null, only a warning is logged and commandComplete is not
		// called, so the listener is not notified on this path.
		if(userSession != null){
			userSession.registerSession((JSONObject)result);
			commandComplete();
		}else{
			Log.w(TAG, "Failed to deal success, userSession is null");
		}

	}

	private void dealError(){

		MurUserSessionManager userSession= root.getAuthenticateService().getUserSession();
		userSession.clearSession();
		BroadcastUtils.doBroadcastString(root, AppCommand.SEND_MESSAGE, "Session expired");
		commandComplete();
	}

	@Override
	public void receiveResult(String requestTag, Object result) {
		// Both tags are registered the same way, since either answer is cast to the JSONObject
		// that registerSession takes; any other tag is ignored.
		if( requestTag.equals("mur/client/session")){
			dealSuccess(result);
		}else if(requestTag.equals("mur/client/authenticate")){
			dealSuccess(result);
		}
	}

	@Override
	public void receiveError(String requestTag, RequestTask.RequestTaskErrorType errorType) {

		// FALSE_RESULT_ERROR is the server's negative answer: for the session tag it triggers
		// re-login, and for the authenticate tag it expires the session. Any other error type
		// completes the command and keeps the current session.
		if(errorType == RequestTask.RequestTaskErrorType.FALSE_RESULT_ERROR){
			if( requestTag.equals("mur/client/session")){
				sessionIsInvalid();
			}else if(requestTag.equals("mur/client/authenticate")){
				dealError();
			}
		}else{
			this.commandComplete();
		}
	}

	/**
	 * clear the httpManager by canceling and setting it to null
	 */
	private void clearHttpManager() {
		if (valideSessionManager != null) {
			valideSessionManager.delegate = null;
			valideSessionManager.cancel(true);
			valideSessionManager = null;
		}
		if(authManager != null){
			authManager.delegate = null;
			authManager.cancel(true);
			authManager = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cancel() {
		this.root = null;
		clearHttpManager();
		if(this.listener !=null){
			this.listener.commandIsCanceled(this.getName());
			this.listener =null;
		}
	};

	/**
	 * Called when the command is completed (receive success/error)
	 */
	protected void commandComplete(){
		// root is cleared first, so nothing after completion can use this command's activity
		// reference.
		this.root = null;
		clearHttpManager();
		if (this.listener !=null){
			this.listener.commandIsCompleted(this.getName());
			this.listener =null;
		}
	}

	public void setListener(CommandListener commandListener) {
		this.listener = commandListener;
	}
}
