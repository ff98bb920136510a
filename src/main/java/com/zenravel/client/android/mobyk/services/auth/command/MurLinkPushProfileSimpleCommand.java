/*
 * One-shot command that links the device's push registration to the current session: when logged
 * in, execute sends the ssid and MobyKActivity.deviceId with MurLinkPushProfileRequestTask.
 * Whatever the request returns, commandComplete drops the activity and request task and reports
 * completion once to the listener. cancel does the same but reports cancellation. After either
 * one, root is null, so an instance is not executed again.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.abstr.CommandListener;
import com.zenravel.client.android.mobyk.services.abstr.SimpleCommandInterface;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurLinkPushProfileRequestTask;

public class MurLinkPushProfileSimpleCommand implements SimpleCommandInterface, RequestTaskDelegate {

	private static final String TAG = "com.zenravel.client.android.mobyk.services.auth.command.MurLinkPushProfileSimpleCommand";

	public static final String NAME = "mur.command.push.link.profile";

	private MurLinkPushProfileRequestTask linkManager;

	private MobyKActivity root;
	private CommandListener listener;

	public MurLinkPushProfileSimpleCommand(MobyKActivity root) {
		this.root = root;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void execute() {
		MurUserSessionManager userSession = root.getAuthenticateService().getUserSession();
		// When not logged in, nothing is sent and the listener is never notified.
		if (userSession.isLogged()) {
			if (linkManager != null) {
				linkManager.cancel(true);
				linkManager.delegate = null;
				linkManager = null;
			}
			linkManager = new MurLinkPushProfileRequestTask(root);
			linkManager.delegate = this;
			linkManager.linkPushProfil(MobyKActivity.currentApplicationId, userSession.getSsid(), MobyKActivity.deviceId);
		}
	}

	@Override
	public void receiveResult(String method, Object result) {
		// The response is only logged; success and failure end the command the same way.
		Log.d(TAG, "Push is link to profile");
		dealSuccess(result);
	}

	@Override
	public void receiveError(String method, RequestTask.RequestTaskErrorType error) {
		Log.e(TAG, "Push isn't link to profile");
		dealError();
	}

	protected void commandComplete() {
		// root is dropped so the command holds no activity after it ends.
		root = null;
		clearHttpManager();
		if (listener != null) {
			listener.commandIsCompleted(getName());
			// Clearing the listener means a later cancel or completion reports nothing more.
			listener = null;
		}
	}

	private void dealSuccess(Object result) {
		commandComplete();
	}

	private void dealError() {
		commandComplete();
	}

	private void clearHttpManager() {
		if (linkManager != null) {
			linkManager.delegate = null;
			// The delegate is removed before cancelling so no callback reaches this command
			// afterwards.
			linkManager.cancel(true);
			linkManager = null;
		}
	}

	@Override
	public void cancel() {
		root = null;
		clearHttpManager();
		if (listener != null) {
			listener.commandIsCanceled(getName());
			listener = null;
		}
	}

	@Override
	public void setListener(CommandListener commandListener) {
		this.listener = commandListener;
	}

}
