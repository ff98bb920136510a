/*
 * Runs one page of a connector request off the main thread, using a connector setting the caller
 * already holds, and reports the outcome to a delegate. The constructor takes the app id, setting,
 * request parameters and custom delegate. The setters supply the optional mapping family, parser
 * map, setting service and customiser. executeTask passes the step and item count as the two task
 * parameters. doInBackground forwards these, with all stored collaborators, to
 * ConnectorRequest.executeConnector.
 */
package com.zenravel.appconnector.task;

import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.appconnector.controller.ConnectorRequest;
import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.appconnector.settings.ISettingService;
import com.zenravel.appconnector.task.generic.RequestTask;
import com.zenravel.appconnector.task.generic.RequestTaskDelegate;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.pojo.response.MakeResponse;
import com.zenravel.parser.builder.ICustomParser;

import java.util.HashMap;

public class ConnectorLocalRequestTask extends AsyncTask<Integer, String, MakeResponse> {

    private RequestParam rParams;
    private RequestTaskDelegate requestDelegate;
    private Integer appId;
    private MobytFamilyVo mFamily;
    private ConnectorSetting setting;
    private HashMap<Integer, ICustomParser> customParser;
    private IMobytCustomiser mobytCustomiser;
    private ICustomDelegate customDelegate;
    private ISettingService settingService;

    public ConnectorLocalRequestTask(Integer appId, ConnectorSetting setting, RequestParam rParams, ICustomDelegate customDelegate) {
        this.appId = appId;
        this.rParams = rParams;
        this.setting = setting;
        this.customDelegate = customDelegate;
    }

    /**
     * The setters take effect only if called before this, since doInBackground reads the fields
     * once the task starts. As an AsyncTask, it can be executed only once.
     */
    public void executeTask(int step, int itemByStep) {
        execute(step, itemByStep);
    }

    public void setRequestDelegate(RequestTaskDelegate delegate) {
        this.requestDelegate = delegate;
    }

    public void setMappingFamily(MobytFamilyVo mFamily) {
        this.mFamily = mFamily;
    }

    public void setCustomParser(HashMap<Integer, ICustomParser> customParser) {
        this.customParser = customParser;
    }

    public void setSettingService(ISettingService settingService) {
        this.settingService = settingService;
    }

    public void setMobytCustomiser(IMobytCustomiser mobytCustomiser) {
        this.mobytCustomiser = mobytCustomiser;
    }

    @Override
    protected MakeResponse doInBackground(Integer... params) {
        MakeResponse onePageResult = null;

        ConnectorRequest task = new ConnectorRequest();

        try {
            // params[0] is the step and params[1] the items per step, as passed by executeTask.
            // Any exception is logged and turned into a null result.
            onePageResult = task.executeConnector(this.appId, params[0], params[1], this.setting, this.rParams, this.mFamily, this.settingService, this.customDelegate, this.customParser, this.mobytCustomiser);
        } catch (Exception e) {
            Log.e("ConnectorLocalRequestTask", "[doInBackground]", e);
            onePageResult = null;
        }

        return onePageResult;
    }

    @Override
    protected void onPostExecute(MakeResponse result) {
        super.onPostExecute(result);

        // Runs on the main thread. A null result, whether from an exception or from
        // executeConnector itself, is reported as CONNECTOR_ERROR, and both outcomes use the tag
        // "executeTask". With no delegate set, the result is dropped.
        if (this.requestDelegate != null) {
            RequestTask.RequestTaskErrorType error = RequestTask.RequestTaskErrorType.CONNECTOR_ERROR;

            if (result != null) {
                this.requestDelegate.receiveResult("executeTask", result);
            } else {
                this.requestDelegate.receiveError("executeTask", error);
            }
        }
    }
}
