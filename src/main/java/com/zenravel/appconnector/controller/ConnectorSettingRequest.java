/*
 * Fetches a connector's configuration from the API. It sends a GET for the app id and connector
 * uid with the token header, reads the body only on HTTP 200, and unwraps
 * response.result.connector into a ConnectorSetting. Any other status, a transport error, an empty
 * body or a reply missing one of the nested objects ends as a ConnectorException. The t0 field
 * only times the call for the log.
 */
package com.zenravel.appconnector.controller;

import android.util.Log;

import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.appconnector.task.generic.RequestTask;
import com.zenravel.connector.exception.ConnectorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectorSettingRequest
{
    private final String TAG = "ConnectorSettingRequest";
    /**
     * Shared by every call on this instance and used only for the elapsed-time log.
     */
    private Date t0;
    
    public ConnectorSettingRequest() {
        
    }
    
    public ConnectorSetting getConnectorSetting(int appId, String connectorUid, String token) throws ConnectorException {
    	t0 = new Date();
    	Log.d(TAG, "[getConnectorSetting] appId: "+ appId+ ", conUid: "+ connectorUid);
    	StringBuilder sbUrl = new StringBuilder(RequestTask.getApiUrl());
    	sbUrl.append("connector/settings/config");
    	sbUrl.append("?appId=").append(appId);
    	sbUrl.append("&conUid=").append(connectorUid);
    	String urlRequest = sbUrl.toString();
    	HttpGet get = new HttpGet(urlRequest);
    	get.setHeader("Content-Type", "application/json");
        get.setHeader("Accept", "application/json");
    	// header:
        get.setHeader("Token", token);

        
        HttpClient client = new DefaultHttpClient();
        String settingsString = null;
        try {
            HttpResponse response = client.execute(get);

            /* Checking response */
            StatusLine statusLine = response.getStatusLine();
            // Only 200 is accepted; for any other status the entity stream is closed, and the
            // IOException thrown here is caught below and becomes a ConnectorException.
            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                //Server response
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                // ByteArrayOutputStream.toString decodes the bytes with the platform default
                // charset.
                settingsString = out.toString();

            } else{
                //Close the connection.
                if (response.getEntity() != null)
                    response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            // Both exception types map to the same message, and the cause is not attached.
            throw new ConnectorException("Failed to get connectorSetting");
        } catch (IOException e) {
            throw new ConnectorException("Failed to get connectorSetting");
        }
        Log.d(TAG, "[getConnectorSetting] finished, time: "+ (new Date().getTime() - t0.getTime())+" ms");
        // An empty body counts as a failure just like a missing one.
        if(settingsString!=null && settingsString.length() > 0) {
        	try {
				JSONObject json = new JSONObject(settingsString);
				// getJSONObject throws JSONException when a key is missing or its value is not an
				// object, which ends in the parse-failure ConnectorException.
				JSONObject jResponse = json.getJSONObject("response");
				JSONObject jResult = jResponse.getJSONObject("result");
				JSONObject jConnector = jResult.getJSONObject("connector");
				return new ConnectorSetting(jConnector);
			} catch (JSONException e) {
				throw new ConnectorException("Failed to parse ConnectorSetting");
			}
        } else {
        	throw new ConnectorException("ConnectorSetting response is null");
        }
    }
}
