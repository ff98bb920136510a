/*
 * getAction returns the action as a name. ActionTypeEnum lists SEARCH and COLLECT.
 */
package com.zenravel.connector.model.settings;

/**
 * What a connector does: search, or collect, named by getAction.
 */
public interface IActionSetting {

	enum ActionTypeEnum {
		SEARCH, COLLECT
	}

	String getAction();
}
