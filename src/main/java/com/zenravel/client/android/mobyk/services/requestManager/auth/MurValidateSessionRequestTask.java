/*
 * Asks the API whether a session id is still valid with a GET to mur/client/session, carrying
 * appId and ssid in the query. The reply or error is forwarded to the inherited delegate under the
 * key mur/client/session.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

import org.apache.http.client.methods.HttpGet;

/**
 * Vérifie auprès de l'API la validité du ssid de l'utilisateur.
 *
 * Le token est une clé unique de l'application cliente transmise dans le header dans toutes les requêtes effectuées.
 */
public class MurValidateSessionRequestTask extends MobyApiRequestTask {

    public MurValidateSessionRequestTask(Context context) {
        super(context);
    }

    public void validateSession(int appId, String ssid) {
        // ssid goes into the query unencoded, so appId 5 and ssid abc produce
        // mur/client/session?appId=5&ssid=abc after the base URL, which must end with a separator.
        String urlRequest = new StringBuilder(RequestTask.getApiUrl(context)).append("mur/client/session").append("?appId=").append(appId).append("&ssid=").append(ssid).toString();
        HttpGet get = new HttpGet(urlRequest);
        get.setHeader("Accept", "application/json");
        get.setHeader("Content-Type", "text/html; charset=utf-8");
        get.setHeader("Token", MobyKActivity.currentTokenAuth);
        this.execute(get);
    }

    @Override
    protected void makeSuccess(Object result) {
        super.makeSuccess(result);
        if(this.delegate != null){
            // The link and unlink tasks report under this same key, so a shared delegate must know
            // which task it started.
            this.delegate.receiveResult("mur/client/session", result);
        }
    }

    @Override
    protected void makeError(RequestTaskErrorType errorType) {
        super.makeError(errorType);
        if(this.delegate != null){
            this.delegate.receiveError("mur/client/session", errorType);
        }
    }
}
