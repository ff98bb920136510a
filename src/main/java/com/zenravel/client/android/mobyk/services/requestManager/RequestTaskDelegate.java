package com.zenravel.client.android.mobyk.services.requestManager;

/**
 * Callback a screen sets on a task's delegate field. The method string is the request constant,
 * such as MOBYT_METHOD or SEARCH_LOCATION_METHOD, so one delegate can serve several tasks.
 */
public interface RequestTaskDelegate {
	
	public abstract void receiveResult(String method, Object obj);
	public abstract void receiveError(String method, RequestTask.RequestTaskErrorType error);
	
}
