/*
 * Loads a header module by id from the app assets, with its skin paths completed by
 * LocalModuleGenerator. It broadcasts the module as a one-element MODULE_HEADER_FACADE payload.
 */
package com.zenravel.client.android.mobyk.services.generator.local;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.services.generator.api.HeaderModuleGeneratorInterface;

public class LocalHeaderGenerator extends LocalModuleGenerator implements HeaderModuleGeneratorInterface{
	
	private final IBinder mBinder = new LocalHeaderGeneratorServiceBinder();
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	public class LocalHeaderGeneratorServiceBinder extends Binder {
		public LocalHeaderGenerator getService() {
			return LocalHeaderGenerator.this;
		}
	}
	@Override
	public void resetCall() {
		 
	}
	@Override
	public void getModuleFacade(String modId) {
		ModuleFacade module;
		// getModule returns null when the module text is not valid JSON, and that null is still
		// broadcast.
		module = (ModuleFacade) getModule(modId);
		Parcelable [] parcelableValue = {module};
		doBroadcast(AppCommand.MODULE_HEADER_FACADE, parcelableValue);
	}
	 
}
