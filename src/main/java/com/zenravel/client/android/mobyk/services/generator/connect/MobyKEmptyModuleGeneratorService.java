/*
 * Generator service for empty-state submodule facades, called by the body generator through its
 * binder. It uses the parent's fetch path and listens for view, skin and content replies. When
 * nothing is pending it broadcasts the module under MODULE_EMPTY_FACADE and clears the active flag
 * so the next request is accepted.
 */
package com.zenravel.client.android.mobyk.services.generator.connect;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.services.generator.api.EmptyModuleGeneratorInterface;

public class MobyKEmptyModuleGeneratorService extends MobyKModuleService implements EmptyModuleGeneratorInterface
{
	private static String TAG = "MobykSubHeaderModuleGeneratorService";
	
	/* SERVICE */
	private final IBinder mBinder = new MobyKEmptyModuleGeneratorServiceBinder();
	
	/*
	 * *****************************
	 * 			PARENT OVERRIDE           
	 * *****************************
	 */
	
	@Override
	public void onCreate() {
		super.onCreate();
		command = AppCommand.MODULE_EMPTY_FACADE;
	}

	@Override
	protected void doAddReceiver()
	{
		filter.addAction(MobyKBroadcastReceiver.VIEW);
		filter.addAction(MobyKBroadcastReceiver.SKIN);
		filter.addAction(MobyKBroadcastReceiver.CONTENT);
		super.doAddReceiver();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	@Override
	protected void moduleIsReadyToLoad()
	{
		// Overrides the parent without calling it: broadcasts only once all waits are cleared,
		// then frees the service.
		if(isReadyToLoad())
		{ 
			Parcelable[] response = { module };
			doBroadcast(command, response); 
			setActivityToOff();
		}
	}
    /* SERVICES */
    public class MobyKEmptyModuleGeneratorServiceBinder extends Binder
    {
        public MobyKEmptyModuleGeneratorService getService()
        {
            return MobyKEmptyModuleGeneratorService.this;
        }
    }
	
}
