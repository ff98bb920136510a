/*
 * Merges what the user enters across one or more collect steps into a single MobytVo, then either
 * moves to the next step or sends the whole form to the server. collect() folds the action's
 * mappings into formMobyt, which lives on between calls. A NEXT step only broadcasts the main
 * surface's post action; any other post action type starts a CollectMobytRequestTask with this
 * manager as delegate. The result callbacks stop the loader and broadcast the configured messages;
 * a successful send also resets formMobyt, announces USER_COLLECTED_MOBYT_INTENT and runs the post
 * action.
 */
package com.zenravel.client.android.mobyk.services.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.action.collect.CollectActionVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.services.requestManager.CollectMobytRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.BroadcastUtils;

public class CollectFormManager implements RequestTaskDelegate {

    /**
     * Action string for the form-submitted broadcast, built once when the class is loaded.
     */
    public static final String USER_COLLECTED_MOBYT_INTENT = MobyKBroadcastReceiver.generateUniqueKey() + "com.zenravel.client.android.mobyk.services.collect.USER_COLLECTED_MOBYT_INTENT";
    CollectMobytRequestTask collectManager;
    private Context context;
    private String actualUserUid;

    /**
     * Accumulated form; kept across collect() calls, rebuilt when a first NEXT step starts a new
     * sequence, and cleared after a successful send.
     */
    private MobytVo formMobyt;
    CollectActionVo collectAction;

    public CollectFormManager(Context context) {
        this.context = context;
    }

    public void collect(CollectActionVo action, String userUid) {
        this.collectAction = action;
        this.actualUserUid = userUid;
        // A first step that moves on with NEXT starts a fresh form, so fields left from an earlier
        // unfinished sequence are dropped.
        if (collectAction.isFirst() && collectAction.getPostActionType() == CollectActionVo.PostActionType.NEXT) {
            formMobyt = null;
        }
        // Example: the first NEXT step builds a new MobytVo from its element mapping, and a second
        // step inserts its element mapping into that same object.
        if (formMobyt == null) {
            formMobyt = new MobytVo(this.collectAction.getCollectElementMapping());
        } else {
            formMobyt.insertMapping(this.collectAction.getCollectElementMapping());
        }
        // Extra and action mappings are inserted on every step, after the element mapping.
        formMobyt.insertMapping(this.collectAction.getExtraMapping());
        formMobyt.insertMapping(action.getMobytMapping());
        if (this.collectAction.getPostActionType() == CollectActionVo.PostActionType.NEXT) {
            next();
        } else {
            submit();
        }
    }

    private void next() {
        executePostAction();
    }

    private void submit() {
        //Show loader for display to the user that action is doing.
        MobyKActivity.sendShowLoaderIntent(context);
        // Only one submit runs at a time: the previous task loses its delegate before it is
        // cancelled, so it no longer reports to this manager.
        if (collectManager != null) {
            collectManager.delegate = null;
            collectManager.cancel(true);
            collectManager = null;
        }
        collectManager = new CollectMobytRequestTask(context);
        collectManager.delegate = this;
        // The connector uid is null when the action has no connector action.
        collectManager.collectMobyt(
                MobyKActivity.currentApplicationId,
                collectAction.getFamId(),
                actualUserUid,
                formMobyt,
                collectAction.getConnectorAction() != null ? collectAction.getConnectorAction().getConnectorUid() : null);
    }

    private void executePostAction() {
        //Execute post action of main surface
        Parcelable[] params = { };
        BroadcastUtils.doBroadcastParcelables(context, AppCommand.EXECUTE_POST_ACTION, params);
    }

    @Override
    public void receiveResult(String method, Object result) {
        //Clean loader
        MobyKActivity.sendStopLoaderIntent(context);

        // The method string tells which request finished; only these two are handled.
        if (method.equals("collect/send")) {
            // The submit message is broadcast only when it is non-null and non-empty.
            if (collectAction != null && collectAction.getMessageSubmit() != null && collectAction.getMessageSubmit().length() > 0) {
                BroadcastUtils.doBroadcastString(context, AppCommand.SEND_MESSAGE, collectAction.getMessageSubmit());
            }

            //Clean all variable after user submit the form.
            formMobyt = null;
            // Sent after formMobyt is reset, so listeners reacting to it see the manager ready for
            // a new form.
            context.sendBroadcast(new Intent(USER_COLLECTED_MOBYT_INTENT));

            executePostAction();
        } else if (method.equals("collect/media/upload")) {
            // The upload result is expected to be a String; any other type throws
            // ClassCastException here.
            BroadcastUtils.doBroadcastString(context, AppCommand.LOAD_MEDIA_PICKER, (String) result);
        }
    }

    @Override
    public void receiveError(String method, RequestTask.RequestTaskErrorType error) {
        //Clean loader
        MobyKActivity.sendStopLoaderIntent(context);

        // formMobyt is not reset on error, so a later submit resends the fields already collected.
        if (collectAction != null && collectAction.getMessageError() != null) {
            BroadcastUtils.doBroadcastString(context, AppCommand.SEND_MESSAGE, collectAction.getMessageError());
        }
    }
}
