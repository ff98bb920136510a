package com.zenravel.client.android.mobyk.services.mobydwarf;

import java.nio.ByteBuffer;

/*
 *	Envoie sur le MobydService les messages 
 * 	concernant les demandes de applications
 *  les demandes de contexte
 *  les demandes de login
 */

public interface MBKMobydwarfRequestInterface {
	
	/**
	 * Interface the service calls into; parseMessage receives each incoming server message, and
	 * isPendingRequest decides whether a dropped connection is retried.
	 */
	public void exitRoom();
	public void getSkin(int uid, int skinId);
	
	
	public void parseMessage(ByteBuffer message);
	public void setApplicationId(int applicationId);
	public void getApplicationTemplate();

	public void getUserApplications();
	
	public void joinApplication();
	public void ping();
	public void countUsers();
	public void getRootView();
	public void getView(String viewId);
	public void userConnectToServer();
	public void userDisconnectToServer();
	public void isInApplication();
	/**
	 * Empties the waiting list, so a later disconnect no longer triggers an automatic reconnect.
	 */
	public void clearWaitingRequest();
	public boolean isPendingRequest();
	
	
}
