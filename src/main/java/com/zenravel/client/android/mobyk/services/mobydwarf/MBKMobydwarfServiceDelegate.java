/*
 * Declares the callbacks a request manager uses to reach its hosting service: sending a raw buffer
 * to the server, and broadcasting results as intents identified by an AppCommand.
 */
package com.zenravel.client.android.mobyk.services.mobydwarf;

import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.SkinVo;

import java.nio.ByteBuffer;

/**
 * interface delegue de MobydwarfService
 *
 */
public interface MBKMobydwarfServiceDelegate {
	public void send(ByteBuffer message);
	public void doBroadcast(AppCommand command, Parcelable[] values) ;
	public void doBroadcastUidAndString(AppCommand command, final int uid, String r) ;
	public void doBroadcastString(AppCommand command, String r) ;
	
	public String writeSkin(SkinVo s);
	

}
