/*
 * Base for REST connectors: setConfig stores the connector and shared settings, and subclasses
 * implement call to turn a parameter map into a string result or a ConnectorException. This class
 * never assigns url, time or the three parameter maps, so the getters return null or zero until a
 * subclass sets them.
 */
package com.zenravel.connector.model;

import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.model.settings.IConnectorSetting;
import com.zenravel.connector.model.settings.Settings;

import java.util.HashMap;

public abstract class AbstractRestConnector {
	
	protected IConnectorSetting config;
	protected Settings settings;
	protected String url;
	protected long time;
	protected HashMap<String, Object> formParam;
	protected HashMap<String, Object> queryParam;
	protected HashMap<String, String> headerParam;

	public AbstractRestConnector(){
	}
	
	/**
	 * Nothing here forces this to run first, but config and settings stay null until it does.
	 */
	public void setConfig(IConnectorSetting config, Settings settings) {
		this.config = config;
		this.settings = settings;
	}
	
	public String getUrl() {
		return url;
	}
	
	public long getTime() {
		return time;
	}
	
	public HashMap<String, Object> getFormParam() {
		return formParam;
	}

	public HashMap<String, Object> getQueryParam() {
		return queryParam;
	}

	public HashMap<String, String> getHeaderParam() {
		return headerParam;
	}

	public IConnectorSetting getConfig() {
		return config;
	}



	public Settings getSettings() {
		return settings;
	}
	
	public abstract String call(HashMap<String, Object> params) throws ConnectorException ;

}
