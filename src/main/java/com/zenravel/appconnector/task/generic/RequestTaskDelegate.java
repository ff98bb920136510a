/*
 * Callback pair receiving either an error type or a result, tagged with the call id.
 */
package com.zenravel.appconnector.task.generic;

public interface RequestTaskDelegate {
	public void receiveError(String callId, RequestTask.RequestTaskErrorType errorCode);

	public void receiveResult(String callId, Object result);
}
