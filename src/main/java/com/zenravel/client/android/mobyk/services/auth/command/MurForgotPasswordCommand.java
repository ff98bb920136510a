/*
 * Forgot-password command: it reads the mail address from a body element, sends it with
 * MurForgotPasswordRequestTask and shows the action's submit or error message. The loader started
 * in sendRequest is stopped in both dealSuccess and dealError.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurForgotPasswordActionVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractMobytApiCommand;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurForgotPasswordRequestTask;
import com.zenravel.client.android.mobyk.utils.BroadcastUtils;

public class MurForgotPasswordCommand extends AbstractMobytApiCommand{


	public static final String NAME = "mur.command.forgot.password";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean prepareToExecute(MobyKActivity root, ActionVo action) {
		boolean isOk = super.prepareToExecute(root, action);

		MurForgotPasswordActionVo forgotPasswordAction = (MurForgotPasswordActionVo) action;
		
		if (isOk) {
			// Without an element uid, the mail already set on the action is sent.
			if (forgotPasswordAction.getMailElementUid() != null) {
				forgotPasswordAction.setMail(root.getContentOfBodyElementUid(forgotPasswordAction.getMailElementUid()));
			}
		}
		
		return isOk;
	}

	
	@Override
	public Class<?> getManagerClass() {
		return MurForgotPasswordRequestTask.class;
	}

	@Override
	public void sendRequest(MobyApiRequestTask manager) {
		root.showLoader();

		MurForgotPasswordActionVo forgotPassAction = (MurForgotPasswordActionVo) action;
		MurUserSessionManager userSession = root.getAuthenticateService().getUserSession();
		((MurForgotPasswordRequestTask) manager).forgotPassword(MobyKActivity.currentApplicationId, forgotPassAction.getMail());
		// The local session is cleared right after the request is sent, before any answer arrives.
		// The user is therefore logged out, LOGOUT is broadcast and any push profile unlink
		// starts, whether or not the request succeeds.
		userSession.clearSession();
	}

	@Override
	public void dealSuccess(Object result) {
		// INITIALIZE POPUP MESSAGE FORGOT
		MurForgotPasswordActionVo forgotPassAction = (MurForgotPasswordActionVo) this.action;
		// The message goes out as an AppCommand.SEND_MESSAGE broadcast.
		BroadcastUtils.doBroadcastString(root, AppCommand.SEND_MESSAGE, forgotPassAction.getMessageSubmit());

		// FINISH LOADER
		root.stopLoader();
	}

	@Override
	public void dealError() {
		// INITIALIZE POPUP MESSAGE ERROR FORGOT
		MurForgotPasswordActionVo forgotPassAction = (MurForgotPasswordActionVo) this.action;
		// On failure, the action's error text is broadcast the same way.
		BroadcastUtils.doBroadcastString(root, AppCommand.SEND_MESSAGE, forgotPassAction.getMessageErrorSubmit());

		// FINISH LOADER
		root.stopLoader();
	}
	
	
	
	
}
