/*
 * Describes a logout action that carries an optional follow-up action, built by FacadeFactory from
 * the "postAction" object, with forceClearCache set on it.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

import org.json.JSONException;
import org.json.JSONObject;

public class MurLogoutActionVo extends ActionVo {

    private ActionVo postAction;

    public MurLogoutActionVo(JSONObject jsonObject) {
        super(jsonObject);
        try {
            // getJSONObject throws when "postAction" is absent; the exception is caught and
            // postAction stays null. The null check covers the factory returning null.
            this.postAction = FacadeFactory.getAction(jsonObject.getJSONObject("postAction"));
            if(this.postAction != null) {
                this.postAction.forceClearCache = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getServiceType() {
        return AUTH_ACTION_SERVICE;
    }

    public ActionVo getPostAction() {
        return this.postAction;
    }
}
