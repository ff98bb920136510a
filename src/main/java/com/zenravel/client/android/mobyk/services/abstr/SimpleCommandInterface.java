/*
 * A named command that can be executed, cancelled and reported to a listener.
 */
package com.zenravel.client.android.mobyk.services.abstr;

public interface SimpleCommandInterface {
	String getName();
	void execute();
	void cancel();
	void setListener(CommandListener commandListener);
}
