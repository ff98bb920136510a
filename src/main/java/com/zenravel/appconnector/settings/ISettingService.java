/*
 * Single lookup of the account settings of a connector by application id and id, which fails with
 * a ConnectorException.
 */
package com.zenravel.appconnector.settings;

import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.model.settings.Settings;

/**
 * Gives the account settings (credentials and per-account values) of a connector.
 */
public interface ISettingService {

	Settings getAccountSetting(int appId, int id) throws ConnectorException;
}
