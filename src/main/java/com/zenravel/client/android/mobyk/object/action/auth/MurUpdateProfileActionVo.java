/*
 * Describes a profile update built on AbstractFormSubmitVo. It adds the optional uid of the mail
 * input, read from JSON, and a mail value set later with setMail.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;

import org.json.JSONException;
import org.json.JSONObject;

public class MurUpdateProfileActionVo  extends AbstractFormSubmitVo {

	private String mailElementUid;
	private String mail;

	public MurUpdateProfileActionVo(JSONObject jsonObject) {
		super(jsonObject);
		try {
			// The isNull guard makes this key optional, so its absence leaves mailElementUid null
			// without throwing.
			if (!jsonObject.isNull("mailElementUid")) {
				this.mailElementUid = jsonObject.getString("mailElementUid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public MurUpdateProfileActionVo() {
		super();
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

}
