/*
 * Callbacks that tell a listener a named command finished or was cancelled.
 */
package com.zenravel.client.android.mobyk.services.abstr;

public interface CommandListener {
	void commandIsCompleted(String commandName);
	void commandIsCanceled(String commandName);
}
