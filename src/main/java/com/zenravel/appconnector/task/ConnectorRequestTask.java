/*
 * Runs one page of a connector request in the background after first fetching the connector
 * setting by app id, connector uid and token, then reports the result to a delegate. The fetch and
 * the connector run share one try block, so a failure in either becomes a null result and a
 * CONNECTOR_ERROR for the delegate. No custom delegate, parser map or customiser is passed to
 * executeConnector.
 */
package com.zenravel.appconnector.task;

import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.appconnector.controller.ConnectorRequest;
import com.zenravel.appconnector.controller.ConnectorSettingRequest;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.appconnector.settings.ISettingService;
import com.zenravel.appconnector.task.generic.RequestTask;
import com.zenravel.appconnector.task.generic.RequestTaskDelegate;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.pojo.response.MakeResponse;

import java.util.Date;

public class ConnectorRequestTask extends AsyncTask<Integer, String, MakeResponse> {

    private final String TAG = "ConnectorRequestTask";

    private Integer appId;
    private String token;
    private RequestParam rParams;
    private RequestTaskDelegate requestDelegate;
    private String conUid;
    private ISettingService settings;
    private MobytFamilyVo mFamily;
    /**
     * Set at the start of doInBackground and read in onPostExecute, so the logged duration covers
     * both the setting fetch and the connector run.
     */
    private Date t0;

    public ConnectorRequestTask(Integer appId, String connectorUid, String token, RequestParam rParams, MobytFamilyVo mobytFamily) {
        this.appId = appId;
        this.token = token;
        this.rParams = rParams;
        this.conUid = connectorUid;
        this.mFamily = mobytFamily;
    }

    public void setSettingService(ISettingService settings) {
        this.settings = settings;
    }

    /**
     * The two values arrive in doInBackground as params[0] (the step) and params[1] (the items per
     * step).
     */
    public void executeTask(int step, int itemByStep) {
        execute(step, itemByStep);
    }

    public void setRequestDelegate(RequestTaskDelegate delegate) {
        this.requestDelegate = delegate;
    }

    @Override
    protected MakeResponse doInBackground(Integer... params) {
        MakeResponse onePageResult = null;

        ConnectorSettingRequest request = new ConnectorSettingRequest();
        ConnectorRequest task = new ConnectorRequest();
        t0 = new Date();

        try {
            ConnectorSetting connectorSettings = request.getConnectorSetting(appId, this.conUid, token);
            Log.d(TAG, "Connector Started appId: " + appId + ", conUid: " + this.conUid);
            onePageResult = task.executeConnector(appId, params[0], params[1], connectorSettings, this.rParams, this.mFamily, this.settings, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "[doInBackground]", e);
            onePageResult = null;
        }

        return onePageResult;
    }

    @Override
    protected void onPostExecute(MakeResponse result) {
        super.onPostExecute(result);
        Log.d(TAG, "Connector Finished, time: " + (new Date().getTime() - t0.getTime()) + "ms");

        if (this.requestDelegate != null) {
            RequestTask.RequestTaskErrorType error = RequestTask.RequestTaskErrorType.CONNECTOR_ERROR;

            // Both outcomes are reported with the tag "executeTask"; without a delegate, only the
            // timing is logged.
            if (result != null) {
                this.requestDelegate.receiveResult("executeTask", result);
            } else {
                this.requestDelegate.receiveError("executeTask", error);
            }
        }
    }
}
