/*
 * Builds a JSON registration body from a user object plus a password and POSTs it to
 * mur/client/register. If the body cannot be built, whether from a JSON or an encoding failure,
 * the override reports PARSE_ERROR through makeError. The delegate therefore hears about it under
 * the same route key that success uses.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inscrit un nouvel utilisateur : son profil et son mot de passe sont envoyés à l'API.
 */
public class MurRegisterRequestTask extends MobyApiRequestTask {

    public MurRegisterRequestTask(Context context) {
        super(context);
    }

    public void registerUser(int appId, MurUserVo user, String password) {
        try {
            String urlRequest = new StringBuilder(RequestTask.getApiUrl(context)).append("mur/client/register").append("?appId=").append(appId).toString();
            JSONObject mobytJSON = user.getJSON();
            // The password sits beside the profile fields, and the whole object is then wrapped
            // under a register key, giving a body shaped like {"register":{...,"password":"pw"}}.
            mobytJSON.put("password", password);

            JSONObject json = new JSONObject().put("register", mobytJSON);

            HttpPost post = new HttpPost(urlRequest);
            post.setHeader("Accept", "application/json");
            // A JSON body needs the application/json content type, unlike the form-encoded tasks
            // in this package.
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Token", MobyKActivity.currentTokenAuth);
            post.setEntity(new StringEntity(json.toString(), "UTF-8"));
            this.execute(post);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Calling the override directly notifies the delegate synchronously, before
            // registerUser returns, and nothing is sent.
            makeError(RequestTaskErrorType.PARSE_ERROR);
        } catch (JSONException e) {
            // A JSON failure while assembling the body ends the call the same way, with the same
            // PARSE_ERROR, so a listener cannot tell the two causes apart.
            e.printStackTrace();
            makeError(RequestTaskErrorType.PARSE_ERROR);
        }
    }

    @Override
    protected void makeSuccess(Object result) {
        super.makeSuccess(result);
        if(this.delegate != null){
            this.delegate.receiveResult("mur/client/register", result);
        }
    }

    @Override
    protected void makeError(RequestTaskErrorType errorType) {
        super.makeError(errorType);
        if(this.delegate != null){
            this.delegate.receiveError("mur/client/register", errorType);
        }
    }
}
