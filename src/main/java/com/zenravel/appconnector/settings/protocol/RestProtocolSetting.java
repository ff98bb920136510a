/*
 * Wraps the "rest" section of a protocol JSON object and answers the method, content type, data
 * type, security mode and URL by reading that section on every call. Each getter prints the
 * exception and returns null when its key is absent. If the constructor finds no "rest" object,
 * the exception is printed and json stays null.
 */
package com.zenravel.appconnector.settings.protocol;

import com.zenravel.connector.model.protocol.IRestProtocolSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class RestProtocolSetting extends IRestProtocolSetting {

    /**
     * The inner "rest" object shared by all getters; nothing in this class changes it after
     * construction.
     */
    private JSONObject json;

    public RestProtocolSetting(JSONObject json) {
        try {
            this.json = json.getJSONObject("rest");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMethod() {
        String string = null;
        try {
            string = json.getString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    @Override
    public String getContentType() {
        String string = null;
        try {
            string = json.getString("contentType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    @Override
    public String getDataType() {
        String string = null;
        try {
            string = json.getString("dataType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    @Override
    public String getSecurity() {
        String string = null;
        try {
            string = json.getString("security");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    @Override
    public String getUrl() {
        String string = null;
        try {
            string = json.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

}
