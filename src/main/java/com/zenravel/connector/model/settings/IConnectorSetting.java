/*
 * Groups the three sub-settings so that one object carries everything a connector call is
 * configured by.
 */
package com.zenravel.connector.model.settings;

/**
 * The setting of a connector: what is common to its calls, its protocol and its action.
 */
public interface IConnectorSetting {

	ICommonSetting getCommon();

	IProtocolSetting getProtocol();

	IActionSetting getAction();
}
