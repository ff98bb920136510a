/*
 * Builds and sends the login request that trades an app id, device IMEI and GCM id for an
 * authentication token, then passes the API result unchanged to the delegate under the
 * "authentificate/login" key. Unlike the other tasks, this request carries no Token header,
 * because it is the call that obtains one.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class AuthenticateRequestTask extends MobyApiRequestTask {

    public AuthenticateRequestTask(Context context) {
        super(context);
    }

    public void getAuthenticateToken(int appId, String imei, String gcmId) {
        try {
            String urlRequest = new StringBuilder(MobyApiRequestTask.getApiUrl(context)).append("authentificate/login").toString();

            // The three values are joined with colons, so 7, "abc" and "g1" give "7:abc:g1", which
            // is then Base64-encoded with DEFAULT flags that insert line breaks.
            String token = new String(
                    Base64.encode((appId + ":" + imei + ":" + gcmId).getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");

            HttpPost myRequest = new HttpPost(urlRequest);

            myRequest.setHeader("Accept", "application/json");
            myRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");

            // URL-encoding is needed because Base64 text can hold +, / and = and those line
            // breaks, all of which a form body would misread.
            String myRequestJSONAsString = "token=" + URLEncoder.encode(token, "UTF-8");
            StringEntity myRequestEntity = new StringEntity(myRequestJSONAsString, "UTF-8");
            myRequest.setEntity(myRequestEntity);

            execute(myRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void makeSuccess(Object res) {
        super.makeSuccess(res);
        if(delegate != null) delegate.receiveResult("authentificate/login", res);
    }

    @Override
    protected void makeError(RequestTaskErrorType erroType) {
        super.makeError(erroType);
        if(delegate != null) delegate.receiveError("authentificate/login", erroType);
    }
}
