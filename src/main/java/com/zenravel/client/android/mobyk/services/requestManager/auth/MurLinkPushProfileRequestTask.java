/*
 * Registers the device for push messages by POSTing the session id, the device id and the app's
 * pushMode setting to mur/client/linkPushProfil. Results and errors go to the inherited delegate
 * under the key mur/client/session. The session-validation and unlink tasks use that same key, so
 * a delegate serving several of them cannot tell them apart by key alone.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Une fois authentifié, l'utilisateur établit une première session ,pour lui associé le profil de messagerie push devra être associé.
 * Il est possible de le réaliser à l'aide de ce requestTask.
 * Il est nécessaire de posséder un UUID de périphérique.
 */
public class MurLinkPushProfileRequestTask extends MobyApiRequestTask {

    public MurLinkPushProfileRequestTask(Context context) {
        super(context);
    }

    public void linkPushProfil(int appId, String ssid, String deviceId) {
    	try {
	    	// pushMode is read from the app properties on every call and sent as the isProd flag.
	    	Integer pushMode = ApplicationUtils.getIntProperties(context,"pushMode");
            String urlRequest = new StringBuilder(RequestTask.getApiUrl(context)).append("mur/client/linkPushProfil").append("?appId=").append(appId).toString();
            HttpPost post = new HttpPost(urlRequest);
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            post.setHeader("Token", MobyKActivity.currentTokenAuth);
            // Values are concatenated as given; with ssid abc, deviceId d1 and pushMode 1 the body
            // is ssid=abc&deviceId=d1&isProd=1.
            post.setEntity(new StringEntity("ssid=" + ssid + "&deviceId=" + deviceId + "&isProd=" + pushMode, "UTF-8"));
            this.execute(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
            // This goes through the overridden makeError below, so the delegate hears PARSE_ERROR
            // synchronously, before linkPushProfil returns.
            makeError(RequestTaskErrorType.PARSE_ERROR);
		}
    }

    @Override
    protected void makeSuccess(Object result) {
        super.makeSuccess(result);
        if(this.delegate != null){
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
