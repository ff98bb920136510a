/*
 * Sends the user's profile, as produced by the user object's getJSON, in a JSON POST to
 * mur/client/updateProfile, with appId and ssid in the query string. An encoding failure becomes
 * PARSE_ERROR through the overridden makeError. Both outcomes reach the inherited delegate under
 * the route key.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Les informations de profil de l'utilisateur sont envoyées à l'API pour mise à jour.
 */
public class MurUpdateProfileRequestTask extends MobyApiRequestTask {

    public MurUpdateProfileRequestTask(Context context) {
        super(context);
    }

    public void updateProfile(int appId, String ssid, MurUserVo user) {
        try {
            // ssid is appended unencoded; appId 6 and ssid abc end the URL with
            // updateProfile?appId=6&ssid=abc.
            String urlRequest = new StringBuilder(RequestTask.getApiUrl(context)).append("mur/client/updateProfile").append("?appId=").append(appId).append("&ssid=").append(ssid).toString();

            // Unlike registration, the profile JSON is sent bare, with no wrapping key and no
            // password.
            JSONObject mobytJSON = user.getJSON();

            HttpPost post = new HttpPost(urlRequest);
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Token", MobyKActivity.currentTokenAuth);
            // The body is the compact JSON text from toString, encoded as UTF-8.
            post.setEntity(new StringEntity(mobytJSON.toString(), "UTF-8"));
            this.execute(post);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Calling the override directly notifies the delegate synchronously, before
            // updateProfile returns.
            makeError(RequestTaskErrorType.PARSE_ERROR);
        }
    }

    @Override
    protected void makeSuccess(Object result) {
        super.makeSuccess(result);
        if(this.delegate != null){
            this.delegate.receiveResult("mur/client/updateProfile", null);
        }
    }

    @Override
    protected void makeError(RequestTaskErrorType errorType) {
        super.makeError(errorType);
        if(this.delegate != null){
            this.delegate.receiveError("mur/client/updateProfile", errorType);
        }
    }
}
