/*
 * Detaches the device from push messaging by POSTing the session id, the device id and the
 * pushMode setting to mur/client/unlinkPushProfil. It mirrors the link task except for the route.
 * Outcomes reach the inherited delegate under mur/client/session, the key shared with session
 * validation and linking. A listener must track which task it started to read them correctly.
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
 * Une fois authentifié,  l'utilisateur établit une première session,pour lui associé le profil de messagerie push devra être associé.
 * Il est possible de le déassocier à l'aide de ce requestTask.
 * Il est nécessaire de posséder un UUID de périphérique.
 */
public class MurUnlinkPushProfileRequestTask extends MobyApiRequestTask {

    public MurUnlinkPushProfileRequestTask(Context context) {
        super(context);
    }

    public void unlinkPushProfil(int appId, String ssid, String deviceId) {
    	try {
	    	// Stored as a primitive int, so the value read for the pushMode key is sent as a plain
	    	// number in isProd.
	    	int pushMode = ApplicationUtils.getIntProperties(context,"pushMode");
            String urlRequest = new StringBuilder(RequestTask.getApiUrl(context)).append("mur/client/unlinkPushProfil").append("?appId=").append(appId).toString();
            HttpPost post = new HttpPost(urlRequest);
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            post.setHeader("Token", MobyKActivity.currentTokenAuth);
            // With ssid s1, deviceId d9 and pushMode 0 the body reads
            // ssid=s1&deviceId=d9&isProd=0; the values are not percent-encoded.
            post.setEntity(new StringEntity("ssid=" + ssid + "&deviceId=" + deviceId + "&isProd=" + pushMode, "UTF-8"));
            this.execute(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
            // Reports PARSE_ERROR at once through the overridden makeError, which also notifies
            // the delegate before this method returns.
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
