package com.zenravel.client.android.mobyk.services.tracking;

/**
 * Something tracked (the user, the session, the actions) that is sent to the statistics
 * server: whether it waits to be sent, what is sent in full or in short, and its success.
 */
public interface ObjectTrackingInterface {

	boolean trackerIsWaitingToSend();

	Object getObjet();

	Object getShortObject();

	void trackerReceiveSucess();
}
