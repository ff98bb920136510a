/*
 * Bound service that hands collect actions to one CollectFormManager per body context and uploads
 * picked media. Clients reach it through CollectServiceBinder and call collect or submitMedia.
 * Form managers are created lazily and kept in a SparseArray, so each context keeps its own partly
 * filled form across steps. Media upload results come back through receiveResult and are
 * rebroadcast as LOAD_MEDIA_PICKER.
 */
package com.zenravel.client.android.mobyk.services.collect;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.util.SparseArray;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.action.collect.CollectActionVo;
import com.zenravel.client.android.mobyk.services.requestManager.CollectMediaRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.BroadcastUtils;

public class CollectService extends Service implements RequestTaskDelegate {

    IBinder mBinder = new CollectServiceBinder();
    CollectMediaRequestTask mediaManager;

    /**
     * Keyed by bodyContextId; nothing in this class removes entries.
     */
    SparseArray<CollectFormManager> formManager = new SparseArray<>();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void collect(int bodyContextId, CollectActionVo action, String userUid) {
        // Example: the first collect for context 5 creates and stores a manager; later calls for 5
        // reuse it and its accumulated form.
        CollectFormManager actualFormManager = formManager.get(bodyContextId);
        if (actualFormManager == null) {
            actualFormManager = new CollectFormManager(this);
            formManager.put(bodyContextId, actualFormManager);
        }
        actualFormManager.collect(action, userUid);
    }

    public void submitMedia(Bitmap media) {
        // A new upload cancels the pending one after detaching it, so only the latest media
        // reports back.
        if (mediaManager != null) {
            mediaManager.delegate = null;
            mediaManager.cancel(true);
            mediaManager = null;
        }
        mediaManager = new CollectMediaRequestTask(this);
        mediaManager.delegate = this;
        mediaManager.collectMedia(MobyKActivity.currentApplicationId, media);
    }

    @Override
    public void receiveResult(String method, Object result) {
        // The result is cast to String before it is broadcast.
        if (method.equals("collect/media/upload")) {
            BroadcastUtils.doBroadcastString(this, AppCommand.LOAD_MEDIA_PICKER, (String) result);
        }
    }

    @Override
    public void receiveError(String method, RequestTask.RequestTaskErrorType error) {
    }

    public class CollectServiceBinder extends Binder {
        public CollectService getService() {
            return CollectService.this;
        }
    }

}
