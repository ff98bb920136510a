/*
 * Reads the footer module from its fixed asset path, completes its skin and icon paths through
 * LocalModuleGenerator, and broadcasts it as a one-element MODULE_FOOTER_FACADE payload.
 */
package com.zenravel.client.android.mobyk.services.generator.local;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.services.generator.api.FooterModuleGeneratorInterface;

public class LocalFooterGenerator extends LocalModuleGenerator implements FooterModuleGeneratorInterface{
	
	private final IBinder mBinder = new LocalFooterGeneratorServiceBinder();
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	public class LocalFooterGeneratorServiceBinder extends Binder {
		public LocalFooterGenerator getService() {
			return LocalFooterGenerator.this;
		}
	}
	@Override
	public void resetCall() {
		 
	}
	@Override
	public void getModuleFooterFacade() {
		ModuleFacade module;
		// getFooter returns null if the JSON cannot be parsed, and the payload then holds a single
		// null.
		module = getFooter();
		Parcelable [] parcelableValue = {module};
		doBroadcast(AppCommand.MODULE_FOOTER_FACADE, parcelableValue);
	}
	
}
