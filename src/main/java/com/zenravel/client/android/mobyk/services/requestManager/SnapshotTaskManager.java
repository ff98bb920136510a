/*
 * Requests the list of snapshots for one application: a POST with the session token whose form
 * body is always "state=ALL". A successful response is wrapped in a SnapshotListVo before it
 * reaches the delegate, and errors are forwarded under SNAPSHOT_METHOD.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.applications.SnapshotListVo;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SnapshotTaskManager extends MobyApiRequestTask {

	public SnapshotTaskManager(Context context) {
		super(context);

	}
	
	public void getSnapshotList(int appId) {
		
		try {
			String urlRequest = RequestTask.getApiUrl(context)+SNAPSHOT_METHOD+"?appId="+appId;			
			HttpPost post = new HttpPost(urlRequest);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			post.setHeader("Token", MobyKActivity.currentTokenAuth);
			// The body is fixed, so every state is requested. Only appId varies between calls.
			String body = "state=ALL";			
			post.setEntity(new StringEntity(body,"UTF-8"));
			execute(post);
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void makeSuccess(Object obj) {
		super.makeSuccess(obj);
		
		// obj must be a JSONObject, or the cast throws ClassCastException.
		SnapshotListVo snaps = new SnapshotListVo((JSONObject) obj);
		
		if(delegate != null) {
			delegate.receiveResult(RequestTask.SNAPSHOT_METHOD, snaps);
		}
	}

	@Override
	protected void makeError(RequestTaskErrorType error) {
		super.makeError(error);
		
		if(delegate!=null) {	
			
			delegate.receiveError(RequestTask.SNAPSHOT_METHOD, error);
		}
		
	}
}
