/*
 * Asks the API to reset the password for an email address with a form-encoded POST to
 * mur/client/resetPassword. Success or failure goes to the inherited delegate under that same
 * route key, after the inherited handling has run.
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
 * Lorsque l'utilisateur a oublié son mot de passe, il peut déclencher cette requête.
 */
public class MurForgotPasswordRequestTask extends MobyApiRequestTask {

   public MurForgotPasswordRequestTask(Context context) {
        super(context);
    }

    public void forgotPassword(int appId, String mail) {
        try {
            // appId goes in the query string while the address travels in the body; for appId 3
            // the URL ends in mur/client/resetPassword?appId=3.
            String urlRequest = new StringBuilder(RequestTask.getApiUrl(context)).append("mur/client/resetPassword").append("?appId=").append(appId).toString();
            HttpPost post = new HttpPost(urlRequest);
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            post.setHeader("Token", MobyKActivity.currentTokenAuth);
            post.setEntity(new StringEntity("email=" + URLEncoder.encode(String.valueOf(mail), "UTF-8"), "UTF-8"));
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
            this.delegate.receiveResult("mur/client/resetPassword", result);
        }
    }

    @Override
    protected void makeError(RequestTaskErrorType errorType) {
    	super.makeError(errorType);
    	if(this.delegate != null){
            this.delegate.receiveError("mur/client/resetPassword", errorType);
        }
    }
}
