/*
 * Fetches one module by uid and fills in its missing skin and icon paths before broadcasting it.
 * getModuleFacade activates the service and asks MBKMobydwarfIntentService for the view.
 * receiveModule accepts only the module whose uid matches modId, then completeModule takes each
 * path from the cache or starts a download and records a wait key. receiverSkin fills matching
 * paths as downloads arrive and removes their keys. Once no keys remain, moduleIsReadyToLoad
 * broadcasts the module with command and deactivates, which clears module.
 */
package com.zenravel.client.android.mobyk.services.generator.connect;

import android.os.Parcelable;
import android.util.Log;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiverListener;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.services.mobydwarf.MBKMobydwarfIntentService;
import com.zenravel.client.android.mobyk.utils.MediaUtils;

public abstract class MobyKModuleService extends MobyKGeneratorService  implements MobyKBroadcastReceiverListener{
	private static String TAG = MobyKModuleService.class.getSimpleName();
	/**
	 * The module being completed; it is non-null only during an active request, because
	 * setActivityToOff resets it.
	 */
	protected ModuleFacade module = null ;
	/**
	 * Uid of the requested module; a module broadcast with any other uid is ignored.
	 */
	protected String modId = null;
	/**
	 * Wait-key prefixes; element keys add the element uid, e.g. "elementIcon" plus uid 42 gives
	 * "elementIcon42", so each element's download is tracked on its own.
	 */
	private static final  String WAIT_SKIN = "skin";
	private static final  String WAIT_ELEMENT_SKIN = "elementSkin";
	private static final  String WAIT_SELECTED_ELEMENT_SKIN = "selectedElementSkin";
	private static final  String WAIT_ELEMENT_ICON = "elementIcon";
	private static final  String WAIT_ELEMENT_ICON_R = "elementIconR";

	@Override public void receiveModule(ModuleFacade moduleFacade) {
		if(moduleFacade.getUid().equals(modId)){
			this.module = moduleFacade;
			completeModule();
		}
	}

	@Override protected void setActivityToOff() {
		// Cleared before super runs, since super resets inActivity and the check would then fail.
		if(inActivity){
			module = null;
		}
		super.setActivityToOff();
	}

	public void getModuleFacade(String modId) {
		if(!inActivity){
			// The receiver is registered before the view request starts, so the reply cannot
			// arrive while no receiver is listening.
			setActivityToOn();
			this.modId = modId;
			startService(MBKMobydwarfIntentService.getViewIntent(this, modId));
		}else{
			// A second request while one is active is dropped, and the earlier modId stays in
			// effect.
			Log.e(TAG, " Always in activity");
		}
	}

	protected void completeModule() {
		// A path that is not cached is set to null here and filled later by receiverSkin.
		if(module.skinNotComplete()) {
			module.setSkinPath(getSkin(WAIT_SKIN, module.getSkinId()));
		}
		for(ElementFacade element : module.getElements()) {
			if(element.skinNotComplete()) {
				String dlKey = WAIT_ELEMENT_SKIN + element.getUid();
				element.setSkinPath(getSkin(dlKey, element.getSkinId()));
			}
			if(element.selectedSkinNotComplete()) {
				String dlKey = WAIT_SELECTED_ELEMENT_SKIN + element.getUid();
				element.setSelectedSkinPath(getSkin(dlKey, element.getSelectedSkinId()));
			}

			if(element.iconNotComplete()) {
				String dlKey = WAIT_ELEMENT_ICON + element.getUid();
				element.setIconPath(getSkin(dlKey, element.getIconId()));
			}
			
			if(element.iconRNotComplete()) {
				String dlKey = WAIT_ELEMENT_ICON_R + element.getUid();
				element.setIconRPath(getSkin(dlKey, element.getIconRId()));
			}
		}
		// If every path was already cached, no key was added and the module is broadcast at once;
		// otherwise the broadcast waits for receiverSkin.
		moduleIsReadyToLoad();
	}

	protected void moduleIsReadyToLoad(){
		if(isReadyToLoad()){
			Parcelable[] response = {module};
			doBroadcast(command, response);
			// Deactivating unregisters the receiver and clears module, so later skin broadcasts
			// for this request are ignored.
			setActivityToOff();
		}
	}

	/**
	 * Returns the cache key when the file is cached; otherwise it returns null, records dlKey and
	 * starts a download for skinId.
	 */
	protected String getSkin(String dlKey , int skinId){
		String skinPath = null; 
		String uidPath = MediaUtils.getSkinKey(skinId);
		if(!MediaUtils.fileExistInCache(this, uidPath)) {
			addDlWaiting(dlKey);
			startService(MBKMobydwarfIntentService.getSkinIntent(this, skinId));
		}else{
			skinPath = uidPath;
		}
		return skinPath;
	}

	@Override public void receiverSkin(int skinId, String skinPath) {
		// The null check covers skin broadcasts that arrive after the module was broadcast and
		// cleared.
		if(module != null && module.skinNotComplete() && module.getSkinId() == skinId){
			module.setSkinPath(skinPath);
			removeDlWaiting(WAIT_SKIN);
			moduleIsReadyToLoad();
		}
		
		if(module != null && module.getElements()!=null){
			// One skinId can match several slots, e.g. an element whose skin and icon share an id;
			// each matching slot is filled and its own key removed.
			for(ElementFacade element : module.getElements()){
				if(element!=null&&element.skinNotComplete() && element.getSkinId() == skinId){
					element.setSkinPath(skinPath);
					removeDlWaiting(WAIT_ELEMENT_SKIN + element.getUid());
					moduleIsReadyToLoad();
				}
				
				if(element!=null&&element.selectedSkinNotComplete() && element.getSelectedSkinId() == skinId){
					element.setSelectedSkinPath(skinPath);
					removeDlWaiting(WAIT_SELECTED_ELEMENT_SKIN + element.getUid());
					moduleIsReadyToLoad();
				}
				
				if(element!=null&&element.iconNotComplete() && element.getIconId() == skinId){
					element.setIconPath(skinPath);
					removeDlWaiting(WAIT_ELEMENT_ICON + element.getUid());
					moduleIsReadyToLoad();
				}
				
				if(element!=null&&element.iconRNotComplete() && element.getIconRId() == skinId){
					element.setIconRPath(skinPath);
					removeDlWaiting(WAIT_ELEMENT_ICON_R + element.getUid());
					moduleIsReadyToLoad();
				}
			}
		}

	}
}
