/*
 * Registers a new user account, and only when nobody is logged in. prepareToExecute copies login,
 * password and mail from on-screen body elements into the action and validates them along with any
 * mapped form. When the action has no post action, it sets one that returns to the last module.
 * sendRequest builds a MurUserVo and passes it to the MurRegisterRequestTask named by
 * getManagerClass. On success the JSON result becomes the session, the saved account is stored or
 * removed according to saveAccount, and the post action runs. On error the session is cleared, and
 * the loader that sendRequest showed is stopped in both cases.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurRegisterActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractMobytApiCommand;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurRegisterRequestTask;
import com.zenravel.client.android.mobyk.utils.BroadcastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MurRegisterCommand extends AbstractMobytApiCommand {
	public static final String NAME ="mur.command.register";

	/**
	 * Set during prepareToExecute and read in dealSuccess to decide whether the credentials are
	 * stored; this class only ever sets it to true.
	 */
	boolean saveAccount = false;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean prepareToExecute(MobyKActivity root,ActionVo action) {
		boolean isOk = super.prepareToExecute(root,action);
		if(isOk){
			MurRegisterActionVo registerAction = (MurRegisterActionVo)action;
			MurUserSessionManager userSession =root.getAuthenticateService().getUserSession();
			// An existing session makes preparation fail, so the request is never sent over a
			// logged-in user.
			if (!userSession.isLogged()){
				List<String> elementsToValid= new ArrayList<String>();
	
				// Auto-login is taken from the action flag or from a body element whose content is
				// exactly "1"; for example, "1" saves the account, while "0" or "true" does not.
				if (registerAction.isAutoLogValue() || (registerAction.getAutoLogElementUid()!=null && root.getContentOfBodyElementUid(registerAction.getAutoLogElementUid()).equals("1"))){
					saveAccount = true;
				}
				if (registerAction.getLoginElementUid()!=null){
					elementsToValid.add(registerAction.getLoginElementUid());
					registerAction.setLogin( root.getContentOfBodyElementUid(registerAction.getLoginElementUid()) );
				}
				if (registerAction.getPasswordElementUid()!=null){
					elementsToValid.add(registerAction.getPasswordElementUid());
					registerAction.setPassword( root.getContentOfBodyElementUid(registerAction.getPasswordElementUid()) );
				}
				if (registerAction.getMailElementUid()!=null){
					elementsToValid.add(registerAction.getMailElementUid());
					registerAction.setMail( root.getContentOfBodyElementUid(registerAction.getMailElementUid()) );
				}
				// The login, password and mail elements are checked together, and one invalid
				// element fails the whole preparation.
				if (!root.validBodyElements(elementsToValid)){
					isOk = false;
				}
				if (registerAction.getElementMapping()!=null && !root.validBodyForm(registerAction.getElementMapping())){
					isOk = false;
				}
				
				// The last module action is cloned before being retyped as GO_TO_MODULE, so the
				// stored action keeps its own type while registration returns the user to that
				// module.
				if (registerAction.getPostAction()==null && root.getLastCallModuleAction()!=null){
					ActionVo actionClone = (ActionVo)root.getLastCallModuleAction().clone();
					actionClone.setType(ActionType.GO_TO_MODULE);
					registerAction.setPostAction(actionClone);
				}
	
			}else{
				isOk = false;
			}
		}
		return isOk;
	}

	@Override
	public Class<?> getManagerClass() {
		return MurRegisterRequestTask.class;
	}

	@Override
	public void sendRequest(MobyApiRequestTask manager) {
		root.showLoader();
		MurRegisterActionVo registerAction = (MurRegisterActionVo)action;
		// The collected mapping seeds the user and is inserted again after email and login are
		// set.
		MurUserVo user = new MurUserVo(registerAction.getCollectElementMapping());
		user.setEmail(registerAction.getMail());
		user.setLogin(registerAction.getLogin());
		user.insertMapping(registerAction.getCollectElementMapping());		
		((MurRegisterRequestTask)manager).registerUser(root.currentApplicationId, user,registerAction.getPassword());
	}

	@Override
	public void dealSuccess(Object result) {

		MurRegisterActionVo registerAction = (MurRegisterActionVo)this.action;
		BroadcastUtils.doBroadcastString(root, AppCommand.SEND_MESSAGE,registerAction.getMessageSubmit() );
		// The session is registered before the post action runs, so that action already sees a
		// logged-in user.
		root.getAuthenticateService().getUserSession().registerSession((JSONObject)result);
		if (saveAccount){
			root.getAuthenticateService().getUserSession().saveUserAccount(registerAction.getLogin(), registerAction.getPassword());
		}else{
			// Declining auto-login also removes any account saved earlier.
			root.getAuthenticateService().getUserSession().removeUserAccount();
		}
		ActionVo action =registerAction.getPostAction();
		if(action!=null){	
			root.executeAction(action);
		}
		// The loader is stopped only after the post action has been dispatched.
		root.stopLoader();
		
	}

	@Override
	public void dealError() {
		MurRegisterActionVo registerAction = (MurRegisterActionVo) action;
		MurUserSessionManager userSession =root.getAuthenticateService().getUserSession();
		
		BroadcastUtils.doBroadcastString(root, AppCommand.SEND_MESSAGE, registerAction.getMessageError());
		// A failed registration leaves no partial session behind.
		userSession.clearSession();	
		root.stopLoader();
	}

}
