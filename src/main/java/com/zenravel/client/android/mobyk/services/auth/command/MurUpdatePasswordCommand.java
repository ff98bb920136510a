/*
 * Changes the logged-in user's password. prepareToExecute copies the old and new passwords from
 * body elements into the action. execute then shows the loader and sends both passwords, with the
 * session ssid, through a fresh MurUpdatePasswordRequestTask that calls back to this command. The
 * callbacks route to dealSuccess or dealError, which broadcast the submit or error message and
 * stop the loader, then detach the task and call executionComplete.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdatePasswordActionVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionCommand;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurUpdatePasswordRequestTask;
import com.zenravel.client.android.mobyk.utils.BroadcastUtils;

public class MurUpdatePasswordCommand extends AbstractActionCommand implements RequestTaskDelegate {

	public static final String NAME="mur.command.update.password";
	MurUpdatePasswordRequestTask manager;


	@Override
	public String getName() {
		return NAME;
	}
	
	@Override
	public boolean prepareToExecute(MobyKActivity root,ActionVo action) {
		boolean isOk = super.prepareToExecute(root,action);
		MurUpdatePasswordActionVo updatePassAction = (MurUpdatePasswordActionVo)action;
		if (isOk){
		
			// A null element uid leaves whatever password the action already holds.
			if (updatePassAction.getOldPasswordElementUid()!=null){
				updatePassAction.setOldPassword(root.getContentOfBodyElementUid(updatePassAction.getOldPasswordElementUid()));
			}
	
			if (updatePassAction.getPasswordElementUid()!=null){
				updatePassAction.setPassword((root.getContentOfBodyElementUid(updatePassAction.getPasswordElementUid())));
			}
		}	
		return isOk;
	}

	@Override
	public void execute() {
		MurUserSessionManager userSession =root.getAuthenticateService().getUserSession();
		if (userSession.isLogged()){
			this.root.showLoader();

			MurUpdatePasswordActionVo updatePassAction = (MurUpdatePasswordActionVo)action;
			
			// Any earlier request is detached and cancelled before a new one replaces it.
			if(this.manager != null){
				this.manager.delegate = null;
				this.manager.cancel(true);
				this.manager = null;
			}
			
			
			manager = new MurUpdatePasswordRequestTask(this.root);
			manager.delegate = this;
			manager.updatePassword(root.currentApplicationId, userSession.getSsid(), updatePassAction.getOldPassword(), updatePassAction.getPassword());
		}else{
			// Without a session the error message is shown and no request is made; here
			// executionComplete is not called, since only the delegate callbacks call it.
			dealError();
		}
		
	}

	public void dealSuccess(Object result){
		
		Boolean success = (Boolean)result;
		// The result is expected to be a Boolean, and false from the server is handled exactly
		// like a request error.
		if (success==true){
			MurUpdatePasswordActionVo updatePassAction = (MurUpdatePasswordActionVo)action;
			BroadcastUtils.doBroadcastString(root,AppCommand.SEND_MESSAGE,updatePassAction.getMessageSubmit());
			root.stopLoader();
		}else{
			dealError();
		}
		
	}

	public void dealError(){
		MurUpdatePasswordActionVo upPassAction = (MurUpdatePasswordActionVo)action;
		BroadcastUtils.doBroadcastString(root, AppCommand.SEND_MESSAGE, upPassAction.getMessageErrorSubmit());
		root.stopLoader();
	}

	@Override
	public void receiveResult(String requestTag, Object result) {
		this.dealSuccess(result);
		// dealSuccess runs before the task is released, and executionComplete comes last, after
		// the message and loader are handled.
		manager.delegate = null;
		manager = null;
		executionComplete();
	}

	@Override
	public void receiveError(String requestTag, RequestTask.RequestTaskErrorType errorType) {
		this.dealError();
		manager.delegate = null;
		manager = null;
		executionComplete();
	}
	
}
