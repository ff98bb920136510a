/*
 * Bound service that produces the header module. onCreate sets command to MODULE_HEADER_FACADE, so
 * the completed module is broadcast under that command. doAddReceiver subscribes to view, skin and
 * content broadcasts before the base registers the receiver. Clients bind, call getService on the
 * returned binder and then use the inherited getModuleFacade.
 */
package com.zenravel.client.android.mobyk.services.generator.connect;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.services.generator.api.HeaderModuleGeneratorInterface;

public class MobyKHeaderModuleGeneratorService extends MobyKModuleService implements HeaderModuleGeneratorInterface {
	private static String TAG = MobyKHeaderModuleGeneratorService.class.getSimpleName();
	private final IBinder mBinder = new MobyKHeaderModuleGeneratorServiceBinder();

	@Override public void onCreate() {
		super.onCreate();
		command = AppCommand.MODULE_HEADER_FACADE;
	}

	/**
	 * The actions must be added before super.doAddReceiver, because the base registers the
	 * receiver with the filter at that point.
	 */
	@Override protected void doAddReceiver() {
		filter.addAction(MobyKBroadcastReceiver.VIEW);
		filter.addAction(MobyKBroadcastReceiver.SKIN);
		filter.addAction(MobyKBroadcastReceiver.CONTENT);
		super.doAddReceiver();
	}

	@Override public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class MobyKHeaderModuleGeneratorServiceBinder extends Binder {
		/**
		 * Returns the running instance, so a bound client calls its methods in the same process.
		 */
		public MobyKHeaderModuleGeneratorService getService(){
			return MobyKHeaderModuleGeneratorService.this;
		}
	}
}
