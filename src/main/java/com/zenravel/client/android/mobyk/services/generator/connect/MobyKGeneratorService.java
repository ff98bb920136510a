/*
 * Abstract base for Android services that listen for broadcasts only while a request is active and
 * broadcast their results back. setActivityToOn registers a fresh receiver built from filter, and
 * setActivityToOff unregisters it, with the inActivity flag keeping the two paired; onDestroy and
 * resetCall both go through setActivityToOff. A set of pending download keys tracks outstanding
 * work, and isReadyToLoad reports when none remain. doBroadcast packs a command and its results
 * into an Intent. Most listener callbacks throw UnsupportedOperationException, so a subclass must
 * override every callback its registered actions can deliver.
 */
package com.zenravel.client.android.mobyk.services.generator.connect;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiverListener;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.applications.ApplicationListVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class MobyKGeneratorService extends Service implements MobyKBroadcastReceiverListener{
	private static String TAG = MobyKGeneratorService.class.getSimpleName();
	/**
	 * True only between setActivityToOn and setActivityToOff; both check it first, so repeated
	 * calls neither register twice nor unregister an unregistered receiver.
	 */
	protected boolean inActivity = false;
	protected MobyKBroadcastReceiver mMSReceiver;
	/**
	 * Set by subclasses in onCreate; doBroadcast uses it as both the Intent action source and the
	 * "opcode" extra.
	 */
	protected AppCommand command;
	/**
	 * Created in onCreate, so doAddReceiver must not run before onCreate; subclasses add their
	 * actions to it before the base registers the receiver.
	 */
	protected IntentFilter filter;
	/**
	 * Keys of downloads still awaited; as a Set, adding the same key twice records it once and a
	 * single remove clears it.
	 */
	private Set<String> dlWaiting = new HashSet<String>();

	@Override public void onCreate() {
		filter = new IntentFilter();
		super.onCreate();
	}

	protected void doAddReceiver(){
		// A new receiver is created on each activation, so mMSReceiver always refers to the one
		// currently registered.
		mMSReceiver = new MobyKBroadcastReceiver(this);
		registerReceiver(mMSReceiver, filter);
	}

	/**
	 * Receivers must listen for command.getFilter() to get this; a null response still sends the
	 * "object" extra as an empty list rather than omitting it.
	 */
	public void doBroadcast(AppCommand command, Parcelable[] response){
		Intent intent = new Intent(command.getFilter());
		ArrayList<Parcelable> list = new ArrayList<Parcelable>();
		if (response != null) 
			for (int i = 0; i < response.length; i++) {
				list.add(response[i]);
			}
		intent.putParcelableArrayListExtra("object", list);
		intent.putExtra("opcode", command);
		sendBroadcast(intent);
	}

	protected void removeReceiver(){
		unregisterReceiver(mMSReceiver);
	}

	@Override public void onDestroy() {
		// Unregisters the receiver if the service stops mid-request, so a registration is not left
		// behind.
		setActivityToOff();
		super.onDestroy();
	}

	/**
	 * Idempotent: a second call while already active does nothing.
	 */
	protected void setActivityToOn(){
		if(!inActivity){
			doAddReceiver();
			inActivity = true;
		}
	}

	protected void setActivityToOff(){
		if(inActivity){
			removeReceiver();	
			inActivity = false;
		}
	}

	public boolean isInActivity(){
		return inActivity;
	}

	@Override public void receiveFooterModule(FooterModuleFacade moduleFooter) {
		//TODO receive the footer module IMPLEMENT
	}


	/**
	 * Throws unless a subclass overrides it; the same holds for the other callbacks below that
	 * throw.
	 */
	@Override public void receiveJoinApplication() {
		throw new UnsupportedOperationException();
	}


	@Override public void receiveModule(ModuleFacade moduleFacade) {
		throw new UnsupportedOperationException();
	}


	@Override public void receiveFooterModuleFacade(
			FooterModuleFacade footerFacade) {
		throw new UnsupportedOperationException();

	}


	@Override public void receiverSkin(int uid, String pathSkin) {
		throw new UnsupportedOperationException();

	}


	@Override public void receiveHeaderModuleFacade(HeaderModuleFacade headerFacade) {
		throw new UnsupportedOperationException();

	}

	@Override public void receiveBodyModuleFacade(ModuleFacade module) {
		throw new UnsupportedOperationException();
	}

	public void receiveMobytList() {
		throw new UnsupportedOperationException();
		
	}

	@Override public void receiveCompleteMobytList() {
		throw new UnsupportedOperationException();

		
	}

	@Override public void receiveMobytListFacadeError() {
		throw new UnsupportedOperationException();

		
	}

	@Override public void receiveApplicationIsUpdated() {
		throw new UnsupportedOperationException();

		
	}

	@Override public void receiveSubHeaderModuleFacade(SubHeaderModuleFacade module) {
		throw new UnsupportedOperationException();
		
	}

	@Override public void receiveEmptyModuleFacade(EmptyModuleFacade module) {
		throw new UnsupportedOperationException();

		
	}

	@Override public void executePostAction() {
		throw new UnsupportedOperationException();

		
	}

	@Override public void receiveReferentiel(ReferentielListVo referentielListFacade) {
		throw new UnsupportedOperationException();

		
	}

	@Override public void loadMediaPicker(String media) {
		throw new UnsupportedOperationException();

		
	}

	@Override public void receiveLoginFailed() {
		throw new UnsupportedOperationException();

		
	}

	@Override public void receiveSendMessage(String value) {
		throw new UnsupportedOperationException();

		
	}

	@Override public void receiveUserApplications( ApplicationListVo applications) {
		 throw new UnsupportedOperationException();
		
	}
	
	/**
	 * Marks a download as pending; isReadyToLoad stays false until removeDlWaiting is called with
	 * the same key.
	 */
	public void addDlWaiting(String key) {
		dlWaiting.add(key);
	}

	public void removeDlWaiting(String key) {
		dlWaiting.remove(key);
	}
	
	public boolean containDlWaiting(String key) {
		return dlWaiting.contains(key);
	}
	
	/**
	 * Also true when no key was ever added, which lets a caller with nothing to download proceed
	 * at once.
	 */
	public boolean isReadyToLoad(){
		return dlWaiting.isEmpty();
	}

	/**
	 * Only unregisters the receiver and ends the active state. Keys already in dlWaiting are
	 * cleared.
	 */
	public void resetCall(){
		setActivityToOff();
		dlWaiting.clear();
	}
}
