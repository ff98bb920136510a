/*
 * Loads body modules from the app assets and broadcasts them as MODULE_BODY_FACADE. It extends
 * completeModule so that a body module's empty-module and sub-header facades are loaded when they
 * are not filled in. One getModuleFacade call therefore returns the module together with these
 * nested parts.
 */
package com.zenravel.client.android.mobyk.services.generator.local;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleFacade;
import com.zenravel.client.android.mobyk.services.generator.api.BodyModuleGeneratorInterface;

public class LocalBodyGenerator extends LocalModuleGenerator implements BodyModuleGeneratorInterface{
	
	private final IBinder mBinder = new LocalBodyGeneratorServiceBinder();
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	public class LocalBodyGeneratorServiceBinder extends Binder {
		public LocalBodyGenerator getService() {
			return LocalBodyGenerator.this;
		}
	}
	/**
	 * Set on entry to getModuleFacade and cleared after its broadcast, so it is true only while
	 * that call runs.
	 */
	private boolean inActivity;
	@Override
	public boolean isInActivity(){
		 return inActivity;
	}
	@Override
	public void resetCall() {
		 
	}
	@Override
	public void getModuleFacade(String moduleUid) {
		inActivity = true;
		ModuleFacade module;
		module = (ModuleFacade) getModule(moduleUid);
		Parcelable [] parcelableValue = {module};
		doBroadcast(AppCommand.MODULE_BODY_FACADE, parcelableValue);
		inActivity = false;
	}
	@Override
	protected ModuleFacade completeModule(String moduleContent) {
		ModuleFacade module = super.completeModule(moduleContent);
		// The base class resolves skins first. The nested modules are loaded through getModule,
		// which runs this override again, so their skin paths are completed too.
		if(module.isBodyModule()){
			if(((BodyModuleFacade)module).hasEmptyModule() && ((BodyModuleFacade)module).emptyModuleNotComplete()){
				((BodyModuleFacade)module).emptyFacade = (EmptyModuleFacade)getModule(((BodyModuleFacade)module).getEmptyModuleUid());
			}
			if(((BodyModuleFacade)module).hasSubHeader() && ((BodyModuleFacade)module).subHeaderNotComplete()){
				((BodyModuleFacade)module).subHeaderFacade = (SubHeaderModuleFacade)getModule(((BodyModuleFacade)module).getSubHeaderUid());
			}
		}
		return module;
	}
	@Override
	public void clearCache() {
		 
	}
	 
}
