/*
 * Sends a user's login and password to the API's authenticate route as a form-encoded POST, then
 * reports the outcome to the inherited delegate under the key mur/client/authenticate. login
 * builds and starts the request. The two overrides run the inherited handling first and then
 * forward to the delegate when one is set.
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

public class MurAuthenticateRequestTask extends MobyApiRequestTask{

    public MurAuthenticateRequestTask(Context context) {
        super(context);
    }

    public void login(int appId,String login, String password) {
        try {
            // The route is appended directly onto the base URL, so that base must end with a
            // separator; with appId 7 the URL ends in mur/client/authenticate?appId=7.
            String urlRequest = new StringBuilder(RequestTask.getApiUrl(context)).append("mur/client/authenticate").append("?appId=").append(appId).toString();
            HttpPost post = new HttpPost(urlRequest);

            post.setHeader("Accept", "application/json");
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            post.setHeader("Token", MobyKActivity.currentTokenAuth);
            // Each value is percent-encoded as UTF-8, so a login of a b&c is sent as a+b%26c, and
            // String.valueOf turns a null argument into the text null.
            post.setEntity(new StringEntity("login=" + URLEncoder.encode(String.valueOf(login), "UTF-8") + "&password=" + URLEncoder.encode(String.valueOf(password), "UTF-8"), "UTF-8"));
            this.execute(post);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void makeSuccess(Object result) {
        super.makeSuccess(result);
        if(this.delegate != null){
            this.delegate.receiveResult("mur/client/authenticate",result);
        }
    }

    @Override
    protected void makeError(RequestTaskErrorType errorType) {
        super.makeError(errorType);
        if(this.delegate != null){
            this.delegate.receiveError("mur/client/authenticate", errorType);
        }
    }
}
