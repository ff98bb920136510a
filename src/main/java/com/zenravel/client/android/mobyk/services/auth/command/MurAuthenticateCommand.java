/*
 * Login command. prepareToExecute gathers the login, password and auto-login choice from body
 * elements and sets a post action; execute sends the login request, and the request task's
 * callbacks finish the work. On success the response becomes the session, the credentials are
 * stored or removed, and the post action runs. On error the action's error message is broadcast.
 * Both paths stop the loader started in execute and end with executionComplete.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurAuthenticateActionVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionCommand;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurAuthenticateRequestTask;
import com.zenravel.client.android.mobyk.utils.BroadcastUtils;

import org.json.JSONObject;

public class MurAuthenticateCommand extends AbstractActionCommand implements RequestTaskDelegate {

	public static final String NAME = "mur.command.authenticate";

	MurAuthenticateRequestTask manager;

	/**
	 * Set during prepareToExecute and read in dealSuccess to decide whether the credentials are
	 * kept.
	 */
	boolean saveAccount = false;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean prepareToExecute(MobyKActivity root, ActionVo action) {
		boolean isOk = super.prepareToExecute(root, action);

		MurAuthenticateActionVo authAction = (MurAuthenticateActionVo) action;

		if (isOk) {

			// Auto-login is on when the action says so or when its bound element holds the text
			// "1".
			if (authAction.isAutoLogValue() || (authAction.getAutoLogElementUid() != null && root.getContentOfBodyElementUid(authAction.getAutoLogElementUid()).equals("1"))) {
				saveAccount = true;
			}

			// Values typed into the form replace those carried by the action; with no element uid,
			// the action's own login and password are kept.
			if (authAction.getLoginElementUid() != null) {
				authAction.setLogin(root.getContentOfBodyElementUid(authAction.getLoginElementUid()));
			}
			if (authAction.getPasswordElementUid() != null) {
				authAction.setPassword(root.getContentOfBodyElementUid(authAction.getPasswordElementUid()));
			}

			if (root.getLastCallModuleAction() != null) {
				// The last requested module action is cloned and retyped GO_TO_MODULE, so a
				// successful login continues to that module without changing the stored action.
				ActionVo actionClone = (ActionVo) root.getLastCallModuleAction().clone();
				actionClone.setType(ActionType.GO_TO_MODULE);
				authAction.setPostAction(actionClone);
			}
		}

		return isOk;
	}

	@Override
	public void execute() {
		root.showLoader();

		MurAuthenticateActionVo authAction = (MurAuthenticateActionVo) action;

		// A request still running is detached before it is cancelled, so its result cannot reach
		// this command.
		if (manager != null) {
			manager.delegate = null;
			manager.cancel(true);
			manager = null;
		}
		manager = new MurAuthenticateRequestTask(root);
		manager.delegate = this;
		manager.login(MobyKActivity.currentApplicationId, authAction.getLogin(), authAction.getPassword());
	}

	public void dealSuccess(Object result) {
		MurAuthenticateActionVo authAction = (MurAuthenticateActionVo) this.action;

		// registerSession also broadcasts LOGIN and, through the auth service, starts the push
		// profile link.
		root.getAuthenticateService().getUserSession().registerSession((JSONObject) result);

		// Credentials are stored only when auto-login is on; otherwise any saved account is
		// removed.
		if (saveAccount) {
			root.getAuthenticateService().getUserSession().saveUserAccount(authAction.getLogin(), authAction.getPassword());
		} else {
			root.getAuthenticateService().getUserSession().removeUserAccount();
		}

		root.stopLoader();

		ActionVo action = authAction.getPostAction();
		if (action != null) {
			// The follow-up action runs without being pushed into history.
			action.setPushInHistory(false);
			root.executeAction(action);
		}
	}

	public void dealError() {
		// INITIALIZE POPUP MESSAGE ERROR AUTHENTICATE
		MurAuthenticateActionVo authAction = (MurAuthenticateActionVo) this.action;
		BroadcastUtils.doBroadcastString(root, AppCommand.SEND_MESSAGE, authAction.getMessageError());

		// FINISH LOADER
		root.stopLoader();
	}

	@Override
	public void receiveResult(String method, Object result) {
		// The outcome is handled first, then the manager is detached, and executionComplete tells
		// the base class the command is done.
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
