/*
 * Supplies connector account settings by making a blocking GET to the API and converting the JSON
 * reply into a Settings object with its list of ArgumentValue entries. The request sends the
 * current session token in a header. Non-200 statuses, transport failures and malformed JSON all
 * become ConnectorException, while a 200 reply with an empty body returns null. The call runs on
 * the caller's thread.
 */
package com.zenravel.client.android.mobyk.services.requestManager.connector;

import android.content.Context;
import android.util.Log;

import com.zenravel.appconnector.settings.ISettingService;
import com.zenravel.appconnector.task.generic.RequestTask;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.model.ArgumentValue;
import com.zenravel.connector.model.settings.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectorSettingAccountRequest extends MobyApiRequestTask implements ISettingService{

	private final String TAG = "ConnectorSettingAccountRequest";
	
	public ConnectorSettingAccountRequest(Context context) {
		super(context);
	}

	@Override
	public Settings getAccountSetting(int appId, int id) throws ConnectorException {
		// The path and query are appended straight to the base API URL, so appId 3 with id 7
		// yields "connector/settings/setting?appId=3&settingId=7" after that base.
		String urlRequest = new StringBuilder(RequestTask.getApiUrl()).append("connector/settings/setting")
				.append("?appId=").append(appId)
				.append("&settingId=").append(id).toString();
		HttpGet httpGet = new HttpGet(urlRequest);
		httpGet.setHeader("Content-Type", "application/json");
		httpGet.setHeader("Accept", "application/json");
		// The token is whatever MobyKActivity holds at the moment of the call.
		httpGet.setHeader("Token",MobyKActivity.currentTokenAuth);
		// Each call builds its own client, so no connection state is shared between calls.
		HttpClient httpclient = new DefaultHttpClient();
		Date t0 = new Date();
		Log.d(TAG,new StringBuilder("[getAccountSetting] appId: ").append(appId).append(", settingId: ").append(id).toString());
		String responseBody;
		try {
			HttpResponse httpresponse = httpclient.execute(httpGet);
			StatusLine statusLine = httpresponse.getStatusLine();
			// Only status 200 is accepted; any other code, including other 2xx codes, goes to the
			// error branch.
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The whole body is buffered in memory, and toString decodes it with the platform
				// default charset.
				httpresponse.getEntity().writeTo(out);
				out.close();
				responseBody = out.toString();
			} else{
				//Closes the connection.
				if (httpresponse.getEntity() != null)
					httpresponse.getEntity().getContent().close();
				// Thrown so the catch below turns it into a ConnectorException; the reason phrase
				// is not carried into the new exception's message.
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (ClientProtocolException e) {
			throw new ConnectorException("Failed to get connectorSetting");
		} catch (IOException e) {
			throw new ConnectorException("Failed to get connectorSetting");
		}

		Log.d(TAG,"[getAccountSetting] finished, time: "+(new Date().getTime()-t0.getTime()) + " ms");
		JSONObject jsonObjectSettings = null;
		JSONObject jsonObjectArgument = null;
		// An empty body is not an error here: the method returns null.
		if(responseBody !=null && responseBody.length() > 0){
			try{
				JSONObject jResponse = new JSONObject(responseBody);
				List<ArgumentValue> argumentValues = new ArrayList<ArgumentValue>();
				ArgumentValue attributeMappingArgument;
				Settings settings = new Settings();
				// The expected shape is response.result.settings with appId, label, id and an
				// "arguments" array, each element wrapping an "argument" object.
				jsonObjectSettings = jResponse.getJSONObject("response").getJSONObject("result")
						.getJSONObject("settings");
				settings.setAppId(jsonObjectSettings.getInt("appId"));
				settings.setLabel(jsonObjectSettings.getString("label"));
				settings.setId(jsonObjectSettings.getInt("id"));
				JSONArray jsonArrayArgument = jsonObjectSettings.getJSONArray("arguments");
				for (int i = 0; i < jsonArrayArgument.length(); i++) {
					jsonObjectArgument = jsonArrayArgument.getJSONObject(i).getJSONObject("argument");
					attributeMappingArgument = new ArgumentValue();
					attributeMappingArgument.setName(jsonObjectArgument.getString("name"));
					// get keeps the value's JSON type, so a string, number, boolean or nested
					// object is stored as is.
					attributeMappingArgument.setValue(jsonObjectArgument.get("value"));
					argumentValues.add(attributeMappingArgument);
				}
				settings.setArguments(argumentValues);
				return settings;
				
			} catch (Exception e) {
				// Any parse failure, such as a missing key or a wrong type, ends up here with this
				// single message.
				throw new ConnectorException("ConnectorSetting response is null");
			}
		}
		else{
			return null;
		}

	}

	

}
