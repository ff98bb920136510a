/*
 * Splits a connector setting JSON into its common, protocol and action parts, choosing the
 * concrete protocol and action classes from which child keys are present. The parts are built once
 * in the constructor and only returned afterwards. The default constructor leaves all three null.
 */
package com.zenravel.appconnector.settings;

import com.zenravel.appconnector.settings.action.CollectActionSetting;
import com.zenravel.appconnector.settings.action.SearchActionSetting;
import com.zenravel.appconnector.settings.protocol.RestProtocolSetting;
import com.zenravel.appconnector.settings.protocol.SoapProtocolSetting;
import com.zenravel.connector.model.settings.IActionSetting;
import com.zenravel.connector.model.settings.ICommonSetting;
import com.zenravel.connector.model.settings.IConnectorSetting;
import com.zenravel.connector.model.settings.IProtocolSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe the setting (documentation) for an Application Connector <br>
 * <b>All keys are case-sensitive</b>
 * 
 */
public class ConnectorSetting implements IConnectorSetting {

	/** 'common' key */
	private ICommonSetting common;

	/** 'protocol' key */
	private IProtocolSetting protocol;

	/** 'action' key */
	private IActionSetting action;

	/**
	 * Default constructor
	 */
	public ConnectorSetting() {
	}

	/**
	 * Constructor
	 *
	 * @param json JSON Connector Setting with keys 'common', 'protocol' and 'action'
	 */
	public ConnectorSetting(JSONObject json) {
		// Parts are built in order, so a missing 'common' sets nothing, and a missing 'protocol'
		// or 'action' object stops the chain with earlier parts set and later ones null.
		try {
			this.common = new CommonSetting(json.getJSONObject("common"));
			// A 'rest' key selects the REST setting; any other protocol object, including an empty
			// one, is treated as SOAP.
			if (json.getJSONObject("protocol").has("rest"))
				this.protocol = new RestProtocolSetting(json.getJSONObject("protocol"));
			else 
				this.protocol = new SoapProtocolSetting(json.getJSONObject("protocol"));
			// Likewise, a 'search' key selects the search action and anything else falls back to
			// collect.
			if (json.getJSONObject("action").has("search"))
				this.action = new SearchActionSetting(json.getJSONObject("action"));
			else
				this.action = new CollectActionSetting(json.getJSONObject("action"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ICommonSetting getCommon() {
		return common;
	}

	@Override
	public IProtocolSetting getProtocol() {
		return protocol;
	}

	@Override
	public IActionSetting getAction() {
		return action;
	}

	@Override
	public String toString() {
		return "ConnectorSetting [common=" + common + ", protocol=" + protocol
				+ ", action=" + action + "]";
	}
}
