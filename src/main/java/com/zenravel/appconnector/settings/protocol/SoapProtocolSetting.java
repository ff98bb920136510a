/*
 * Protocol setting that ignores its JSON and only reports the name "SOAP", so a setting that names
 * this protocol keeps none of its options.
 */
package com.zenravel.appconnector.settings.protocol;

import com.zenravel.connector.model.settings.IProtocolSetting;

import org.json.JSONObject;

/**
 * A SOAP protocol, named in a setting. The controller calls REST connectors only.
 */
public class SoapProtocolSetting implements IProtocolSetting {

	public SoapProtocolSetting(JSONObject json) {
	}

	@Override
	public String getName() {
		return "SOAP";
	}
}
