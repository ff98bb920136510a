/*
 * Mutable holder for one connector's app id, action, name, uid, token and setting, exposed through
 * plain getters and setters with no validation. Every field starts null until its setter runs.
 */
package com.zenravel.appconnector;

import com.zenravel.appconnector.mobyk.ConnectorAction;
import com.zenravel.appconnector.settings.ConnectorSetting;

public class ConnectorModel {

    /**
     * Boxed Integer, so getAppid returns null until set, and unboxing that result into an int
     * would throw.
     */
    private Integer appid;
    private ConnectorAction connectorAction;
    private String name;
    private String conUid;
    private String token;
    private ConnectorSetting setting;

    public Integer getAppid() {
        return appid;
    }

    public void setAppid(Integer appid) {
        this.appid = appid;
    }

    public ConnectorAction getConnectorAction() {
        return connectorAction;
    }

    public void setConnectorAction(ConnectorAction connectorAction) {
        this.connectorAction = connectorAction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConUid() {
        return conUid;
    }

    public void setConUid(String conUid) {
        this.conUid = conUid;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores the reference as given, without checks; null clears the token.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public ConnectorSetting getSetting() {
        return setting;
    }

    public void setSetting(ConnectorSetting setting) {
        this.setting = setting;
    }


}
