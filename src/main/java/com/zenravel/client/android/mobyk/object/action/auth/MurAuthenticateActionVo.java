/*
 * Holds what an authentication action needs. The element uids of the login, password and auto-log
 * inputs, a localized error message and the auto-log flag are read from JSON. The login and
 * password themselves are supplied later through setters. getServiceType reports
 * AUTH_ACTION_SERVICE, and an action to run afterwards can be attached with setPostAction.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.utils.LocalisationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MurAuthenticateActionVo extends ActionVo {

    private String login;
    private String password;
    private String loginElementUid;
    private String passwordElementUid;
    private String messageError;
    private ActionVo postAction;
    String autoLogElementUid;
    boolean autoLogValue;


    public MurAuthenticateActionVo(JSONObject jsonObject) {
        super(jsonObject);
        // Every key is required and read in this order. The first missing one throws and is
        // caught, leaving the rest unset, so a missing "messageErrorSubmit" leaves autoLogValue
        // false and autoLogElementUid null.
        try {
            this.loginElementUid = jsonObject.getString("loginElementUid");
            this.passwordElementUid = jsonObject.getString("passwordElementUid");
            this.messageError = LocalisationUtils.getLocalizedContent(jsonObject.getJSONArray("messageErrorSubmit"));
            this.autoLogValue = jsonObject.getBoolean("autoLogValue");
            this.autoLogElementUid = jsonObject.getString("autoLogElementUid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginElementUid() {
        return loginElementUid;
    }

    public String getPasswordElementUid() {
        return passwordElementUid;
    }

    public String getMessageError() {
        return messageError;
    }

    @Override
    public int getServiceType() {
        return AUTH_ACTION_SERVICE;
    }

    public void setPostAction(ActionVo lastCallModuleAction) {
        this.postAction = lastCallModuleAction;
    }

    public ActionVo getPostAction(){
        return this.postAction;
    }

	public boolean isAutoLogValue() {
		return autoLogValue;
	}

	public String getAutoLogElementUid() {
		return autoLogElementUid;
	}
}
