/*
 * Sends an edited profile for the logged-in user. prepareToExecute fails without a session, reads
 * the mail from a body element and validates any mapped form. sendRequest writes that mail and the
 * collected mapped fields into the session's profile, then sends it with the ssid through the
 * MurUpdateProfileRequestTask named by getManagerClass. On success it broadcasts the submit
 * message, marks the profile as updated and runs the post action; on error it broadcasts the error
 * message and reloads the session.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdateProfileActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractMobytApiCommand;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurUpdateProfileRequestTask;
import com.zenravel.client.android.mobyk.utils.BroadcastUtils;

public class MurUpdateProfileCommand extends AbstractMobytApiCommand {
	public static final String NAME = "mur.command.update.profile" ;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean prepareToExecute(MobyKActivity root, ActionVo action) {
		boolean isOk = super.prepareToExecute(root, action);
		if (isOk){
			MurUpdateProfileActionVo updateProfileAction = (MurUpdateProfileActionVo)action;
			MurUserSessionManager userSession =root.getAuthenticateService().getUserSession();
			if (userSession.isLogged()){
				if (updateProfileAction.getMailElementUid()!=null){
					updateProfileAction.setMail(root.getContentOfBodyElementUid(updateProfileAction.getMailElementUid()));
				}
				// Form validation happens only when a mapping is configured; with no mapping, only
				// the session check can fail preparation.
				if (updateProfileAction.getElementMapping()!=null && !root.validBodyForm(updateProfileAction.getElementMapping())){
					isOk = false;
				}
			}else{
				isOk = false;
			}
		}
		return isOk;
	}

	@Override
	public Class<?> getManagerClass() {
		return MurUpdateProfileRequestTask.class;
	}

	@Override
	public void sendRequest(MobyApiRequestTask manager) {
		root.showLoader();
		MurUpdateProfileActionVo updateProfileAction= (MurUpdateProfileActionVo)action;		
		String ssid = root.getAuthenticateService().getUserSession().getSsid();
		// The object returned by getProfile is changed before sending, and dealError calls
		// loadSession after a failure.
		MurUserVo userUpdate = root.getAuthenticateService().getUserSession().getProfile();
		userUpdate.setEmail(updateProfileAction.getMail());
		userUpdate.insertMapping(updateProfileAction.getCollectElementMapping());
		((MurUpdateProfileRequestTask)manager).updateProfile(root.currentApplicationId, ssid, userUpdate);
	}

	@Override
	public void dealSuccess(Object result) {
		MurUpdateProfileActionVo updateProfileAction = (MurUpdateProfileActionVo)this.action;
		BroadcastUtils.doBroadcastString(root, AppCommand.SEND_MESSAGE,updateProfileAction.getMessageSubmit());
		root.getAuthenticateService().getUserSession().profileIsUpdated();
		// The loader stops before the post action runs, unlike registration, which stops it
		// afterwards.
		root.stopLoader();

		ActionVo action = updateProfileAction.getPostAction();
		if(action!=null){
			root.executeAction(action);
		}
	}

	@Override
	public void dealError() {
		MurUpdateProfileActionVo updateProfileAction = (MurUpdateProfileActionVo)this.action;
		BroadcastUtils.doBroadcastString(root, AppCommand.SEND_MESSAGE , updateProfileAction.getMessageError());
		// Reloading the session after a failed update rebuilds it through loadSession.
		root.getAuthenticateService().getUserSession().loadSession();
		root.stopLoader();
	}

}
