/*
 * Declares one entry point that takes settings, request arguments and three integer bounds,
 * returns a MakeResponse, and may throw ConnectorException.
 */
package com.zenravel.connector.controller;

import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.pojo.response.MakeResponse;
import com.zenravel.connector.model.settings.IConnectorSetting;

public interface IConnectorController {
	public MakeResponse makeCall(Integer index, Integer limit, Integer mapLimit, IConnectorSetting config, RequestParam args) throws ConnectorException;
}
