/*
 * Base service for the local generators. It reads module definitions stored as JSON text under
 * app/modules, builds a ModuleFacade through FacadeFactory, and fills each skin, selected-skin,
 * icon and type-specific path the facade reports as incomplete. Skin paths depend on the screen
 * format id derived from MobyKActivity's screen size. Subclasses call getModule or getFooter, may
 * override completeModule, and publish through doBroadcast; onBind returns null here, so each
 * subclass supplies its own binder.
 */
package com.zenravel.client.android.mobyk.services.generator.local;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementFacade;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.GalleryModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ListModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.MapModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalModuleGenerator extends Service {
 
	 
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() { //Only once
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { //Each time action is called
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() { //Only once
		super.onDestroy();
	}
	
	public String getFooterPath(){
		String moduleContentPath = "app/modules/footer.txt";
		return moduleContentPath;
	}
	
	public String getModulePath(String uid){
		// For example, uid "12" maps to app/modules/module_12.txt.
		String moduleContentPath = "app/modules/module_"+uid+".txt";
		return moduleContentPath;
	}
	
	protected ModuleFacade getFooter() { 
		String content = ApplicationUtils.getContentOfFile(this, getFooterPath());
		return completeModule(content);
	}
	
	public ModuleFacade getModule(String uid) { 
		String content = ApplicationUtils.getContentOfFile(this, getModulePath(uid));
		return completeModule(content);
	}

	/**
	 * A JSONException is printed and null is returned, so callers of getModule and getFooter can
	 * receive null.
	 */
	protected ModuleFacade completeModule(String moduleContent){
		ModuleFacade module = null;
		try {
			JSONObject object = new JSONObject(moduleContent);
			module = FacadeFactory.getModuleFacade(object);
			if(module.skinNotComplete()){
				module.setSkinPath(getSkinPath(module.getSkinId()));
			}
			if(module.getElements() != null){
				for(ElementFacade element : module.getElements()){
					if(element.skinNotComplete()){
						element.setSkinPath(getSkinPath(element.getSkinId()));
					}
					if(element.selectedSkinNotComplete()){
						element.setSelectedSkinPath(getSkinPath(element.getSelectedSkinId()));
					}
					if(element.iconNotComplete()){
						element.setIconPath(getSkinPath(element.getIconId()));
					}
				}
			}
			// The casts rely on FacadeFactory building the matching subclass for each type. LIST
			// and MAP fill the cell skin, GALLERY the footer skin, and FOOTER the icon of each
			// navigation element.
			if(module.getType() == ModuleType.LIST){
				ListModuleFacade facade = (ListModuleFacade)module;
				if(facade.cellSkinNotComplete()){
					facade.setCellSkinPath(getSkinPath(facade.getCellSkinId()));
				}
			}
			if(module.getType() == ModuleType.MAP){
				MapModuleFacade facade = (MapModuleFacade)module;
				if(facade.cellSkinNotComplete()){
					facade.setCellSkinPath(getSkinPath(facade.getCellSkinId()));
				}
			}
			if(module.getType() == ModuleType.GALLERY){
				GalleryModuleFacade facade = (GalleryModuleFacade)module;
				if(facade.footerSkinNotComplete()){
					facade.setFooterSkinPath(getSkinPath(facade.getFooterSkinId()));
				}
			}
			if(module.getType() == ModuleType.FOOTER){
				FooterModuleFacade facade = (FooterModuleFacade)module;
				for(ElementFacade element : facade.getElements()){
					FooterNavElementFacade navElement = (FooterNavElementFacade)element;
					if(navElement.iconNotComplete()){
						navElement.setIconPath(getSkinPath(navElement.getIconId()));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return module;
	}
	private String getSkinPath(int uid){
		// For example, format id 2 and skin uid 15 give app/skins/2/skin2_15.png.
		int skinRes = ApplicationUtils.getScreenFormatId(MobyKActivity.SCREEN_WIDTH, MobyKActivity.SCREEN_HEIGHT);
		String skinPath = "app/skins/"+
				skinRes+File.separator+
				"skin"+skinRes+"_"+uid+".png";
		return skinPath;
	}
	/**
	 * Same payload shape as the mobyt service: the parcelables go in the "object" extra and the
	 * command in "opcode". Here no exception is caught, so a failure reaches the caller.
	 */
	protected void doBroadcast(AppCommand command, Parcelable [] parcelableValue) {
		Intent intent = new Intent(command.getFilter());
		ArrayList<Parcelable> parcelableObject = new ArrayList<Parcelable>();
		if(parcelableValue != null){
			for(int i=0; i<parcelableValue.length; i++){
				parcelableObject.add(parcelableValue[i]);	
			}
		}
		intent.putParcelableArrayListExtra("object", parcelableObject);
		intent.putExtra("opcode", command);
		sendBroadcast(intent);
	}
}
