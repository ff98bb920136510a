/*
 * Changes a user's password by POSTing the old and new values, form-encoded, to
 * mur/client/updatePassword. appId and ssid go in the query string. The outcome is forwarded to
 * the inherited delegate under that route key.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Le password actuel, ainsi que le nouveau password sont envoyé à l'API.
 * Si l'ancien mot de passe est respecté, le nouveau est sauvegardé.
 */
public class MurUpdatePasswordRequestTask extends MobyApiRequestTask {

    public MurUpdatePasswordRequestTask(Context context) {
        super(context);
    }

    public void updatePassword(int appId, String ssid, String oldPassword, String newPassword) {
        try {
            // ssid is appended without encoding, so it must already be URL-safe; appId 4 and ssid
            // abc end the URL with updatePassword?appId=4&ssid=abc.
            String urlRequest = new StringBuilder(RequestTask.getApiUrl(context)).append("mur/client/updatePassword").append("?appId=").append(appId).append("&ssid=").append(ssid).toString();
            HttpPost post = new HttpPost(urlRequest);
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            post.setHeader("Token", MobyKActivity.currentTokenAuth);
            // The new password goes first, and the old one is sent under the plain password field;
            // an old value x and a new value y&z yield newPassword=y%26z&password=x.
            post.setEntity(new StringEntity("newPassword=" + URLEncoder.encode(String.valueOf(newPassword), "UTF-8") + "&password=" + URLEncoder.encode(String.valueOf(oldPassword), "UTF-8"), "UTF-8"));
            this.execute(post);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on the Java platform, so this branch does not run in
            // practice.
            e.printStackTrace();
        }
    }

    @Override
    protected void makeSuccess(Object result) {
        super.makeSuccess(result);
        if(this.delegate != null){
            this.delegate.receiveResult("mur/client/updatePassword", result);
        }
    }

    @Override
    protected void makeError(RequestTaskErrorType errorType) {
        super.makeError(errorType);
        if(this.delegate != null){
            this.delegate.receiveError("mur/client/updatePassword", errorType);
        }
    }
}
