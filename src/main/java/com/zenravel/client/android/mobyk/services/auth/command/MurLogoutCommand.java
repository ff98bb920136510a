/*
 * Logout command: execute clears the local session at once, tells the server with
 * MurLogoutRequestTask when there was an ssid, and runs the post action without waiting for the
 * reply. The reply is ignored; both callbacks only detach the task and call executionComplete.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurLogoutActionVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionCommand;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurLogoutRequestTask;

public class MurLogoutCommand extends AbstractActionCommand implements RequestTaskDelegate {

	public static final String NAME = "mur.command.logout";

	MurLogoutRequestTask manager;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean prepareToExecute(MobyKActivity root, ActionVo action) {
		boolean isOk = super.prepareToExecute(root, action);

		return isOk;
	}

	@Override
	public void execute() {
		MurUserSessionManager userSession = root.getAuthenticateService().getUserSession();
		// The ssid must be read before clearSession nulls it, since it is the only session value
		// sent to the server.
		String oldSsid = userSession.getSsid();
		userSession.clearSession();
		// With no previous session, no request is sent.
		if (oldSsid != null) {
			if (manager != null) {
				manager.delegate = null;
				manager.cancel(true);
				manager = null;
			}
			manager = new MurLogoutRequestTask(root);
			manager.delegate = this;
			manager.logout(MobyKActivity.currentApplicationId, oldSsid);
		}

		MurLogoutActionVo logoutAction = (MurLogoutActionVo) this.action;
		ActionVo action = logoutAction.getPostAction();
		if (action != null) {
			// The post action is flagged to clear history and is not pushed into it.
			action.setClearHistory(true);
			action.setPushInHistory(false);
			root.executeAction(action);
		}
	}

	private void dealSuccess(Object result) {
	}

	private void dealError() {
	}

	@Override
	public void receiveResult(String method, Object result) {
		dealSuccess(result);
		manager.delegate = null;
		manager = null;
		executionComplete();
	}

	@Override
	public void receiveError(String method, RequestTask.RequestTaskErrorType error) {
		dealError();
		manager.delegate = null;
		manager = null;
		executionComplete();
	}

}
