/*
 * Asks the server to unlink this device's push profile from the logged-in user, as a simple
 * command that reports to a CommandListener. execute sends the application id, session ssid and
 * device id through a MurUnlinkPushProfileRequestTask, and the answer comes back to this object as
 * its RequestTaskDelegate. Success and error end the same way in commandComplete, which drops
 * root, detaches and cancels the task, and notifies the listener. cancel does the same cleanup but
 * reports a cancellation instead. After either call root is null, so this instance cannot run
 * again.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.abstr.CommandListener;
import com.zenravel.client.android.mobyk.services.abstr.SimpleCommandInterface;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurUnlinkPushProfileRequestTask;

public class MurUnlinkPushProfileSimpleCommand implements SimpleCommandInterface, RequestTaskDelegate {

    private final static String TAG = "com.zenravel.client.android.mobyk.services.auth.command.MurUnlinkPushProfileSimpleCommand";
    public static final String NAME = "mur.command.push.unlink.profile";

    private CommandListener listener;

    private MobyKActivity root;
    private MurUnlinkPushProfileRequestTask unlinkManager;

    public MurUnlinkPushProfileSimpleCommand(MobyKActivity root){
        this.root = root;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Sends the unlink request when the user is logged
     */
    @Override
    public void execute() {

        MurUserSessionManager userSession = root.getAuthenticateService().getUserSession();
        // Without a session nothing is sent and the listener is never notified.
        if(userSession.isLogged()){
            // A previous task is cancelled and detached, so an older answer cannot reach this
            // delegate.
            if(unlinkManager != null){
                unlinkManager.cancel(true);
                unlinkManager.delegate = null;
                unlinkManager = null;
            }

            unlinkManager = new MurUnlinkPushProfileRequestTask(root);
            unlinkManager.delegate = this;
            unlinkManager.unlinkPushProfil(root.currentApplicationId, userSession.getSsid(), root.deviceId);
        }

    }


    @Override
    public void receiveResult(String requestTag, Object result) {
        Log.d(TAG, "Push is link to profile");
        // The result is not inspected; any answer simply completes the command.
        dealSuccess(result);
    }

    @Override
    public void receiveError(String requestTag, RequestTask.RequestTaskErrorType errorType) {
        Log.e(TAG, "Push isn't link to profile");
        dealError();
    }

    /**
     * Called when the command is completed (receive success/error)
     */
    protected void commandComplete(){
        // The listener is cleared after one notification, so a second completion does not notify
        // it again.
        root = null;
        clearHttpManager();
        if (this.listener !=null){
            this.listener.commandIsCompleted(this.getName());
            this.listener =null;
        }
    }

    /**
     * Handling success case
     * @param result parameter to result model object.
     */
    private void dealSuccess(Object result){
        commandComplete();
    }

    /**
     * Handling error case
     */
    private void dealError(){
        commandComplete();
    }

    /**
     * clear the httpManager by canceling and setting it to null
     */
    private void clearHttpManager() {
        if (this.unlinkManager != null) {
            // Detaching before cancelling stops this command from receiving anything more from the
            // task.
            this.unlinkManager.delegate = null;
            this.unlinkManager.cancel(true);
            this.unlinkManager = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancel() {
        // Cleanup matches commandComplete, but the listener hears commandIsCanceled instead of
        // commandIsCompleted.
        this.root = null;
        clearHttpManager();
        if(this.listener !=null){
            this.listener.commandIsCanceled(this.getName());
            this.listener =null;
        }
    }

    @Override
    public void setListener(CommandListener commandListener) {
        this.listener = commandListener;
    }
}
