/*
 * Posts a bug report as a URL-encoded form with email, device, description and version, without a
 * session token. This class extends RequestTask directly, so it parses the reply in its own
 * onPostExecute. A JSON reply whose "Boolean" key is true goes to makeSuccess, and a null result
 * or bad JSON goes to makeError. Both paths report under REPORT_BUG_METHOD.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.zenravel.client.android.mobyk.object.FeedbackVo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportABugTask extends RequestTask {

	public ReportABugTask(Context context) {
		super(context);
	}
	
	public void feedback(FeedbackVo vo) {
		String urlRequest = RequestTask.getApiUrl(context)+REPORT_BUG_METHOD;
		
		HttpPost post = new HttpPost(urlRequest);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		post.setHeader("Accept", "application/json");
		
		try {
			// String.valueOf writes a null field as the text "null".
			String form = String.format("email=%s&device=%s&description=%s&version=%s", URLEncoder.encode(String.valueOf(vo.getEmail()), "UTF-8"),
					URLEncoder.encode(String.valueOf(vo.getDevice()), "UTF-8"), URLEncoder.encode(String.valueOf(vo.getMessage()), "UTF-8"),
					URLEncoder.encode(String.valueOf(vo.getVersion()), "UTF-8"));
			post.setEntity(new StringEntity(form,"UTF-8"));
			this.execute(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// doInBackground returns null for a non-200 status or an I/O failure. Such a result
		// becomes FALSE_RESULT_ERROR here.
		if(result != null) {
			try {
				JSONObject obj = new JSONObject(result);
				// getBoolean throws JSONException when the key is missing or not a boolean, which
				// becomes PARSE_ERROR below.
				boolean b = obj.getBoolean("Boolean");
				if(b) {
					makeSuccess(obj);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				makeError(RequestTaskErrorType.PARSE_ERROR);
			}
		}
		else {
			makeError(RequestTaskErrorType.FALSE_RESULT_ERROR);
		}
	}
	
	@Override
	protected void makeSuccess(Object obj) {
		super.makeSuccess(obj);
		
		if(delegate != null) {
			delegate.receiveResult(RequestTask.REPORT_BUG_METHOD, obj);
		}
	}

	@Override
	protected void makeError(RequestTaskErrorType error) {
		super.makeError(error);
		
		if(delegate!=null) {
			delegate.receiveError(RequestTask.REPORT_BUG_METHOD, error);
		}
		
	}
}
