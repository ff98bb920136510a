/*
 * Ends a user's session with a GET to mur/client/logout, carrying appId and ssid in the query. The
 * result or error is forwarded to the inherited delegate under that route key, after the inherited
 * handling.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

import org.apache.http.client.methods.HttpGet;

public class MurLogoutRequestTask  extends MobyApiRequestTask {

    public MurLogoutRequestTask(Context context) {
        super(context);
    }

    public void logout(int appId, String ssid) {
        // Both ids are appended to the query string unencoded; appId 2 and ssid abc give
        // mur/client/logout?appId=2&ssid=abc after the base URL.
        String urlRequest = new StringBuilder(RequestTask.getApiUrl(context)).append("mur/client/logout").append("?appId=").append(appId).append("&ssid=").append(ssid).toString();
        HttpGet get = new HttpGet(urlRequest);
        get.setHeader("Accept", "application/json");
        get.setHeader("Content-Type", "text/html; charset=utf-8");
        get.setHeader("Token", MobyKActivity.currentTokenAuth);
        get.setHeader("Token", MobyKActivity.currentTokenAuth);
        this.execute(get);
    }

    @Override
    protected void makeSuccess(Object result) {
        // The inherited handling runs before the delegate is told, and the null check lets the
        // task run without a listener.
        super.makeSuccess(result);
        if(this.delegate != null){
            this.delegate.receiveResult("mur/client/logout", result);
        }
    }

    @Override
    protected void makeError(RequestTaskErrorType errorType) {
        super.makeError(errorType);
        if(this.delegate != null){
            this.delegate.receiveError("mur/client/logout", errorType);
        }
    }
}
