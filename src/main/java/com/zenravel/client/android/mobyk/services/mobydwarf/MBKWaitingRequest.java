package com.zenravel.client.android.mobyk.services.mobydwarf;

public class MBKWaitingRequest {

	/*
	 *	Requête stockée en liste d'attente : un nom et le message à envoyer
	 *
	 */
	
	private String name;
	private Object[] msgToSend;

	public MBKWaitingRequest(String name, Object[] msg)
	{
		// The array is kept as given and not copied, so later changes by the caller show through
		// getMessage.
		this.name = name;
		this.msgToSend = msg;
	}

	public String getName()
	{
		return this.name;
	}
	
	public Object[] getMessage()
	{
		return this.msgToSend;
	}
}
