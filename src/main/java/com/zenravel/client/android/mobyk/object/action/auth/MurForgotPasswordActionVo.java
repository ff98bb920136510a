/*
 * Describes a forgot-password action. The uid of the mail input and the localized error and
 * success messages come from JSON, while the mail itself is set afterwards with setMail. It
 * reports AUTH_ACTION_SERVICE as its service type.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.utils.LocalisationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MurForgotPasswordActionVo extends ActionVo {

    private String mail;
    private String mailElementUid;
    private String messageErrorSubmit;
    private String messageSubmit;


    public MurForgotPasswordActionVo(JSONObject jsonObject) {
        super(jsonObject);
        // A missing key aborts the remaining reads, so without "messageErrorSubmit" the success
        // message also stays null.
        try {
            this.mailElementUid = jsonObject.getString("mailElementUid");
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

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getMailElementUid() {
        return mailElementUid;
    }

    public String getMessageErrorSubmit() {
        return messageErrorSubmit;
    }

    public String getMessageSubmit() {
        return messageSubmit;
    }
}
