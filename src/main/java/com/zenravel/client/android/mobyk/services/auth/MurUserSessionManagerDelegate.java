/*
 * Two callbacks that receive the session id: the new value after an update, the old one before
 * removal.
 */
package com.zenravel.client.android.mobyk.services.auth;

/**
 * Told when the member session id is set or renewed, and before it is removed.
 */
public interface MurUserSessionManagerDelegate {

	void ssidIdUpdated(String ssid);

	void ssidWillBeRemoved(String ssid);
}
