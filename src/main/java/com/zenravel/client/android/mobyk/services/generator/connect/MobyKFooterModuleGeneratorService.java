/*
 * Builds the footer module. getModuleFooterFacade registers receivers, marks the service busy and
 * starts the intent service that loads the footer view. The reply arrives in receiveFooterModule,
 * which stores it and runs completeModule. receiverSkin gives each navigation element whose icon
 * id matches its icon path, clears that element's wait key and rechecks readiness. Requests by
 * module id are not supported.
 */
package com.zenravel.client.android.mobyk.services.generator.connect;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiverListener;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementFacade;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.services.generator.api.FooterModuleGeneratorInterface;
import com.zenravel.client.android.mobyk.services.mobydwarf.MBKMobydwarfIntentService;

public class MobyKFooterModuleGeneratorService extends MobyKModuleService
		implements MobyKBroadcastReceiverListener,
		FooterModuleGeneratorInterface {
	private static String TAG = "MBKFooterModuleGeneratorService";

	/* WAIT */
	private static final String WAIT_ICON = "icon";

	/* SERVICE */
	private final IBinder mBinder = new MBKComponentGeneratorServiceBinder();

	/*
	 * *****************************
	 * PARENT OVERRIDE
	 * *****************************
	 */

	@Override
	public void onCreate() {
		super.onCreate();
		command = AppCommand.MODULE_FOOTER_FACADE;
	}

	@Override
	protected void doAddReceiver() {
		filter.addAction(MobyKBroadcastReceiver.ROOT_VIEW);
		filter.addAction(MobyKBroadcastReceiver.SKIN);
		filter.addAction(MobyKBroadcastReceiver.CONTENT);
		super.doAddReceiver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void getModuleFacade(String modId) {
		// The footer is loaded without an id, through getModuleFooterFacade.
		throw new UnsupportedOperationException();
	}

	@Override
	public void getModuleFooterFacade() {
		if (!inActivity) {
			// Receivers are registered and the busy flag set before the request starts, so a
			// second call is refused and the reply can be received.
			this.doAddReceiver();
			inActivity = true;
			this.startService(MBKMobydwarfIntentService.getFooterViewIntent(this));
		} else {
			Log.e(TAG, "Footer Module Always in activity");
		}
	}

	@Override
	public void receiveFooterModule(FooterModuleFacade moduleFooter) {
		this.module = moduleFooter;
		this.completeModule();
	}

	@Override
	protected void completeModule() {
		super.completeModule();
	}

	@Override
	public void receiverSkin(int uid, String pathSkin) {
		super.receiverSkin(uid, pathSkin);
		if (module != null) {
			// Every element is cast to FooterNavElementFacade, so another element type throws
			// ClassCastException.
			for (ElementFacade element : ((FooterModuleFacade) module).getElements()) {
				FooterNavElementFacade navElement= (FooterNavElementFacade) element;
				// Several elements may share one icon id; each match gets the path and its own
				// readiness check.
				if (navElement != null
						&& navElement.iconNotComplete()
						&& navElement.getIconId() == uid) {
					navElement.setIconPath(pathSkin);
					// Per-element wait key, "icon" followed by the element's sub uid.
					removeDlWaiting(WAIT_ICON + navElement.getSubUid());
					moduleIsReadyToLoad();
				}
			}
		}
	}

	public class MBKComponentGeneratorServiceBinder extends Binder {
		public MobyKFooterModuleGeneratorService getService() {
			return MobyKFooterModuleGeneratorService.this;
		}
	}
}
