/*
 * Describes a password change. The uids of the old and new password inputs and the localized error
 * and success messages come from JSON, and the typed passwords are stored afterwards through the
 * setters. It reports AUTH_ACTION_SERVICE as its service type.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.utils.LocalisationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MurUpdatePasswordActionVo extends ActionVo {

    /**
     * Set only through setOldPassword and setPassword, never from JSON.
     */
    private String oldPassword;
    private String password;
    private String oldPasswordElementUid;
    private String passwordElementUid;
    private String messageErrorSubmit;
    private String messageSubmit;


    public MurUpdatePasswordActionVo(JSONObject jsonObject) {
        super(jsonObject);
        // Keys are read in order and none is optional. A JSONException on one leaves it and every
        // later field null; for instance, a missing "passwordElementUid" also loses both messages.
        try {
            this.oldPasswordElementUid = jsonObject.getString("oldPasswordElementUid");
            this.passwordElementUid = jsonObject.getString("passwordElementUid");
            this.messageErrorSubmit = LocalisationUtils.getLocalizedContent(jsonObject.getJSONArray("messageErrorSubmit"));
            this.messageSubmit = LocalisationUtils.getLocalizedContent(jsonObject.getJSONArray("messageSubmit"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getServiceType() {
        return AUTH_ACTION_SERVICE;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String login) {
        this.oldPassword = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPasswordElementUid() {
        return oldPasswordElementUid;
    }

    public String getPasswordElementUid() {
        return passwordElementUid;
    }

    public String getMessageSubmit() {
        return messageSubmit;
    }

    public String getMessageErrorSubmit() {
        return messageErrorSubmit;
    }
}
