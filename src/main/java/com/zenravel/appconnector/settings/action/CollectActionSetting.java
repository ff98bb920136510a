/*
 * Holds the JSON object given at construction and hands the same reference back, unchanged,
 * through getJsonObject.
 */
package com.zenravel.appconnector.settings.action;

import com.zenravel.connector.model.action.ICollectActionSetting;

import org.json.JSONObject;

public class CollectActionSetting extends ICollectActionSetting {

    private JSONObject json;

    public CollectActionSetting(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJsonObject() {
        return json;
    }
}
