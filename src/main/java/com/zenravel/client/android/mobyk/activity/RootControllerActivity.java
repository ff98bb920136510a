/*
 * Builds and drives the app's root screen. It shows a splash image, then fetches referentiels, a
 * footer, a header and body modules through the inherited gateway fields, and stacks the resulting
 * views in one RelativeLayout container. Broadcast callbacks such as receiveFooterModuleFacade and
 * receiveReferentiel each call initApplicationStructure again, so the structure is built one step
 * per response. Body changes go through executeAction and executeSearchAction: they set
 * actualBodyModule, actionFilter and actualBodyAnimation, fetch the module, then load its mobyts
 * once the entry animation ends. Back navigation reads a HistoryStack keyed by navigation context.
 */
package com.zenravel.client.android.mobyk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.enums.AdsType;
import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.enums.ValueType;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.AdsVo;
import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.History;
import com.zenravel.client.android.mobyk.object.HistoryStack;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.ImagePickerActionVo;
import com.zenravel.client.android.mobyk.object.action.ShareActionVo;
import com.zenravel.client.android.mobyk.object.action.VideoActionVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectActionVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectMappingItemVo;
import com.zenravel.appconnector.mobyk.Argument;
import com.zenravel.appconnector.mobyk.ConnectorParams;
import com.zenravel.appconnector.mobyk.MappingArg;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;
import com.zenravel.client.android.mobyk.object.tracking.TrackingActionVo;
import com.zenravel.client.android.mobyk.object.tracking.TrackingBackActionVo;
import com.zenravel.client.android.mobyk.services.mobydwarf.MBKMobydwarfIntentService;
import com.zenravel.client.android.mobyk.services.push.GCMRegistrar;
import com.zenravel.client.android.mobyk.services.tracking.TrackingDataCollectorService;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.DateUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.AdsView;
import com.zenravel.client.android.mobyk.view.element.AccessoryViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.form.ComboBoxElementView;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.client.android.mobyk.view.module.HeaderModuleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one current body (bodyView) and one outgoing body (oldBodyView) at a time. While
 * the next body is being fetched, bodyView is null and getBodyModule answers with oldBodyView, so
 * element lookups still reach the screen the user sees.
 */
public class RootControllerActivity extends MobyKActivity {
	    
	private static final String TAG = "RootControllerActivity";
	
	private static String CACHE_IMAGE_PICKER_FILE = "imagePicker.jpeg";
			
	/**
	 * Evaluated once, when the class loads. executeTakeAPicture passes this path to the camera as
	 * the output file, and onActivityResult reads the same path back for PHOTO_REQUEST_CODE, so
	 * both sides must keep using this constant.
	 */
	public static final String TEMP_PHOTO_FILE = Environment.getExternalStorageDirectory() + "/"+CACHE_IMAGE_PICKER_FILE;
	
	private ImageView splashscreen;
	
	//REFERENTIEL
	private ReferentielListVo referentiels = null;
    
    //DISPLAY VIEW CONTENT
	protected FooterModuleView footerView = null;
	protected HeaderModuleView headerView = null;
	
	//MODULE CONTENT
	private boolean adsIsReady = false;	
	/**
	 * Each navigation context number has its own list of History entries. An entry holds a body
	 * view (or only its module id), the filter, the mobyt list and the animation used when coming
	 * back to it.
	 */
	protected HistoryStack historical = new HistoryStack(); //{n, n+1, n+k} 0-->n, n-->n+k (pour chaque tab N) -> (filter,view) 
	/**
	 * Context 0 means no footer context has been chosen yet; goToFooterItemAction treats 0 as
	 * matching any context, so the first footer action just adopts its own context.
	 */
	protected int actualContextHistory = 0;
	/**
	 * Set by goToFooterItemAction and goToModuleAction after they run, and read back through
	 * getLastCallModuleAction.
	 */
	private ActionVo lastCallModuleAction = null;
	/**
	 * Uid of the body module that was last requested. receiveBodyModuleFacade drops any facade
	 * whose uid differs, so this must be set before callNextBodyModule fires the request.
	 */
	protected String actualBodyModule = null;
	
	/**
	 * Rebuilt by every executeSearchAction that passes validation and restored from History on
	 * back. It is passed to every mobyt request and used as the key when clearing the mobyt cache.
	 */
	protected FilterVo actionFilter;
	private BodyModuleView bodyView = null;
	/**
	 * The body being replaced. It stays attached until initBodyActivity has started the switch
	 * animation from it, and then it is removed.
	 */
	private BodyModuleView oldBodyView = null;
	/**
	 * The context that was active before the last context switch. initBodyActivity checks it so
	 * that an outgoing body still stored in that context's history is not cleared.
	 */
	private int previousContextHistory = 0;

    private AdsView adsV = null;
    /**
     * Set the first time a CENTER ad is laid out and never reset in this class, so addAds shows at
     * most one CENTER ad per activity instance.
     */
    private boolean blockLargeAds = false;
    
    protected AnimationVo actualBodyAnimation;
	//MOBYT CONTENT
	protected int actualFamId = 0;
	protected MobytListVo mobyts = null;
	
	private AccessoryViewInterface actualAccessoryFormRowSelected = null;
	
	ProgressDialog mDialog;
	
	/**
	 * servicesIsReady builds the structure only when a local package is used or this flag is set.
	 * It becomes true in receiveJoinApplication, and also in onStart when tracking is active.
	 */
	boolean receiveJoinApp = false;	
		
	/**
	 * Element that a picked or captured image belongs to. Set when the picker flow starts, cleared
	 * by loadMediaPicker once the media uid arrives, and also cleared when the camera is
	 * cancelled.
	 */
	String imagePickerDestinationElementUid = null;
	
	protected boolean onlyCamera = false; //change to TRUE for camera side		
	/**
	 * Set by collectAction and run at most once by executePostAction, which clears it afterwards.
	 */
	private ActionVo postAction = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is forced until bodyModuleIsReady finds a body that allows orientation changes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// container is inherited and sized to the full screen; header, footer, body, ads and
		// splash are all added to it as children.
		container = new RelativeLayout(this);		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this));
		setContentView(container, params);		
		
		// The splash drawable is looked up by resource name at runtime. It stays under the other
		// views until initApplicationStructure fades it out at the step where the body is built.
		splashscreen = new ImageView(this);
		splashscreen.setAdjustViewBounds(false);
		splashscreen.setBackgroundColor(Color.BLACK);
		splashscreen.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("moby_viewer_splashscreen", "drawable", getPackageName())));
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this));
		container.addView(splashscreen, params1);
	}
	
	/**
	 * Bootstraps only while the footer or header is missing, so restarting a fully built screen
	 * does not request the structure again. Values that are already set are kept; only null or
	 * zero ones are read from the application properties.
	 */
	@Override
	public void onStart() {	
		super.onStart();
		if (!applicationStructureIsReady()) { 
			showLoader();
				
			if (currentApplicationId == 0) {
				currentApplicationId = ApplicationUtils.getIntProperties(this, "mobyk.application.id"); 
			}
			if (currentSnapshotUid == null) {
				currentSnapshotUid = ApplicationUtils.getProperties(this, "mobyk.application.snapshot");
			}
			
			if (currentTokenAuth == null) {
				currentTokenAuth = ApplicationUtils.getProperties(this, "mobyk.auth.token");
			}
			
			if(googleApiKey == null) {
				googleApiKey = ApplicationUtils.getProperties(this, "google.api.key");				
			}
			
			// Push registration runs before the join request on each start that reaches this
			// branch.
			pushRegister();
			if (!useLocalPackage) {
				startService(MBKMobydwarfIntentService.getJoinApplicationIntent(this));
			}
		}
		
		// With tracking on, receiveJoinApp is set here, so servicesIsReady can build the structure
		// without waiting for a join broadcast.
		if (activateTrack) {
			receiveJoinApp = true;
			startService(new Intent(this, TrackingDataCollectorService.class));
		}
	}	
	
	@Override
	public void onStop() {
		// The tracking service is stopped on every stop and started again by onStart.
		if (activateTrack) {
			stopService(new Intent(this, TrackingDataCollectorService.class));
		}
		super.onStop();
	}
	
	@Override
	
	public void onPause() {
		super.onPause();
	}
	@Override
	
	public void onResume() {
		super.onResume();
	}
	
	private void pushRegister() {		
		//Push register		
		GCMRegistrar.checkDevice(this);			
		GCMRegistrar.checkManifest(this);			
		final String regId = GCMRegistrar.getRegistrationId(this);
				
		String senderID = ApplicationUtils.getProperties(this, "senderID");
		
		// An empty registration id means the device is not registered yet, so registration is
		// requested with the senderID property; otherwise only a log line is written.
		if (regId.equals("")) {					
			GCMRegistrar.register(this, senderID);					
		} else {						
			Log.v("pushRegister", "Already registered");
		}
	}

	@Override
	protected void servicesIsReady() {
		//Déjà start join application 
		Log.d(TAG, "SERVICE READY");
		// This callback and receiveJoinApplication each test the other's condition. Whichever
		// arrives second calls initApplicationStructure, and with a local package no join is
		// awaited at all.
		if ((useLocalPackage) || (receiveJoinApp)) {//Synchronisation des deux méthodes
			if (!applicationStructureIsReady()) {
				initApplicationStructure();
			} else {//Cas curieux ici... 
				stopLoader();
			}
		}
	}
	
	@Override
	public void receiveJoinApplication() {
		receiveJoinApp = true;		
		Log.d(TAG, "Root Controller receive join app");
		if (!useLocalPackage) {//Si livraison par join applicaiton
			// When the services are not ready yet nothing else happens here; servicesIsReady later
			// sees receiveJoinApp set and continues.
			if (hasServicesReady()) { //Si les services REST sont prêt
				if (!applicationStructureIsReady()) {
					initApplicationStructure();
				} else {
					stopLoader();
				}
			}//sinon en attente du testService ready...
		}
	}
	
	
	@Override
	public void onDestroy()
	{		
		// The root activity of the task sends the exit intent; any other instance sends the
		// exit-room intent.
		if (isTaskRoot()) {
			startService(MBKMobydwarfIntentService.getExitIntent(this));
		} else {
			startService(MBKMobydwarfIntentService.getExitRoomIntent(this));
		}
		// Views are cleared before the splash bitmap is recycled. After recycle the splash view
		// must not be drawn again.
		clearAllContent();
		Drawable drawable = splashscreen.getDrawable();
		if (drawable instanceof BitmapDrawable && drawable != null) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null) {
				bitmap.recycle();			
			}
		}
		super.onDestroy();
	}
			
	@Override
	public void onConfigurationChanged(Configuration newConfig) {    
		super.onConfigurationChanged(newConfig);
		// Resizing happens only for a body that allows it. Otherwise the portrait lock set in
		// onCreate and bodyModuleIsReady keeps the layout unchanged.
		if (bodyView != null && bodyView.allowOrientationChange()) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
				resizeToLandscape();					
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)  {
				resizeToPortrait();				
			}
		}	
	}
	
	private void resizeToLandscape() {							
		// Screen height is used as the width and screen width as the height, so the body fills the
		// rotated screen. The body gets no top margin here, so it covers the header area.
		container.setLayoutParams(new FrameLayout.LayoutParams(SizeUtils.getScreenHeight(this), SizeUtils.getScreenWidth(this)));
		int widthBody = SizeUtils.getScreenHeight(RootControllerActivity.this);			    		
		int heightBody = SizeUtils.getScreenWidth(RootControllerActivity.this);
		bodyView.setLayoutParams(new RelativeLayout.LayoutParams(widthBody,heightBody));
		bodyView.changeOrientationToLanscape(widthBody,heightBody);
	}
	
	private void resizeToPortrait() {							
		container.setLayoutParams(new FrameLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this)));
		int widthBody = SizeUtils.getScreenWidth(RootControllerActivity.this);
		// Body height is the screen height minus the scaled footer and header heights, and its top
		// margin is the scaled header height. Example: screen 1280 with header 100 and footer 120
		// after scaling gives a body of 1060 placed at 100. footerView and headerView must both
		// exist.
		int heightBody = SizeUtils.getScreenHeight(RootControllerActivity.this) - 
				SizeUtils.getOptimalHeight(RootControllerActivity.this, footerView.getFooterModule().getHeight()) -  
				SizeUtils.getOptimalHeight(RootControllerActivity.this, headerView.getHeaderModule().getHeight());	
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthBody,heightBody);
		params.topMargin = SizeUtils.getOptimalHeight(RootControllerActivity.this, headerView.getHeaderModule().getHeight());							
		bodyView.setLayoutParams(params);
		bodyView.changeOrientationToPortrait(widthBody,heightBody);
	}
	
	@Override
	protected void doAddReceiver() {
		// These actions are put on the inherited filter before the parent implementation runs, so
		// it already sees them.
		filter.addAction(MobyKBroadcastReceiver.JOIN_APPLICATION);		 
		filter.addAction(MobyKBroadcastReceiver.MODULE_FOOTER_FACADE);
        filter.addAction(MobyKBroadcastReceiver.MODULE_HEADER_FACADE);
        filter.addAction(MobyKBroadcastReceiver.MODULE_BODY_FACADE);
        filter.addAction(MobyKBroadcastReceiver.MOBYT_LIST_FACADE_ERROR);
        filter.addAction(MobyKBroadcastReceiver.MOBYT_LIST_FACADE);
        filter.addAction(MobyKBroadcastReceiver.REFERENTIEL_LIST_FACADE);
        filter.addAction(MobyKBroadcastReceiver.EXECUTE_POST_ACTION);
        filter.addAction(MobyKBroadcastReceiver.LOAD_MEDIA_PICKER);
        super.doAddReceiver();
	}

	/**
	 * Detaches every view and drops the header, footer and body references.
	 * applicationStructureIsReady therefore turns false, and the next initApplicationStructure
	 * starts again from the footer. The history stack itself is not touched here.
	 */
	protected void clearAllContent() {		
		if (container != null) {
			container.removeAllViews();
		}
		if (footerView != null) {
			footerView.removeAllViews();
		}
		footerView = null;
		if (headerView != null) {
			headerView.removeAllViews();
		}
		headerView = null;
		if (bodyView != null) {
			bodyView.clearModule();
			bodyView.removeAllViews();
		}
		actualAccessoryFormRowSelected = null;
		bodyView = null;
		stopLoader();
		mDialog = null;
	}

	@Override
	public void receiveFooterModuleFacade(FooterModuleFacade footerFacade) {
		// Only the first footer facade is used; later ones are ignored while footerView exists.
		// Re-entering initApplicationStructure then requests the header named by this footer.
		if (footerView == null) {
            footerView = FacadeFactory.getFooterView(this, footerFacade);            
		    initApplicationStructure();
        }
	}

	@Override
	public void receiveHeaderModuleFacade(HeaderModuleFacade headerFacade) {
		if (headerView == null) {
            // A header is accepted only when its uid equals the header id of the footer already
            // held. A header that arrives before the footer, or belongs to another footer, is
            // logged and dropped.
            if ((footerView != null) && (footerView.getFooterModule().getHeaderId().equals(headerFacade.getUid()))) { //Parfois l ordre n'est pas respecté                 
                headerView = FacadeFactory.getHeaderView(this, headerFacade);			    
				initApplicationStructure();                
            } else {
            	Log.e(TAG, "Receive unknow header");
            }
        }		
	}
	
	
    @Override
	public void receiveBodyModuleFacade(ModuleFacade module) {		
        if (bodyView == null) {
            // Facades for modules other than actualBodyModule are dropped. initBodyActivity(false)
            // means the view still has to be drawn and its data loaded.
            if (actualBodyModule.equals(module.getUid())) { //Parfois l ordre n'est pas respecté
                bodyView = FacadeFactory.getBodyView(this, module);                
                initBodyActivity(false);
            } else {
            	Log.e(TAG, "Receive unknow module");
            }
        }		
	}

	@Override
	public void receiveCompleteMobytList() {
		// When mobyts is null, the service result is taken and cleared from mobytGS; when a list
		// is already held it is kept. Either way the display is refreshed and the body marked
		// ready.
		if (mobyts == null) {
			mobyts = mobytGS.getResult();
			mobytGS.clearResult();			
		} 
		initMobytDataContent();	
	}
	
	@Override
	public void receiveMobytListFacadeError() {
		//Problème de structure
		showMessage(getString(getResources().getIdentifier("http_error", "string", getPackageName())));
	}

	
	/**
	 * Each call does one step and returns; the matching receive callback calls it again. Order:
	 * referentiels (only when mobyk.referentiel.loaded is 1 and none are held), then footer, then
	 * header (only if the footer names one), then attach header and footer and select the footer's
	 * default index; a fully built screen just stops the loader. Example: a first call with
	 * nothing loaded and the property at 1 asks for referentiels, and receiveReferentiel then
	 * triggers the footer request.
	 */
	private void initApplicationStructure() {
		if (referentiels == null && ApplicationUtils.getIntProperties(this, "mobyk.referentiel.loaded") == 1) {
			loadReferentiels();
		} else if (footerView == null) {	
	        // The session refresh and background colour happen at the footer request step, before
	        // any header or body exists.
	        authManager.refreshSession();
			showLoader();
			initApplicationBackground();
            footerGS.getModuleFooterFacade();
		} else if (headerView == null && footerView.getFooterModule().getHeaderId() != null) { 
		    showLoader();
			headerGS.getModuleFacade(footerView.getFooterModule().getHeaderId());			
		} else if (bodyView == null) {					
            // The splash fades out only at the step where header and footer are present but no
            // body has been built.
            AnimationUtils.animateDisappear(splashscreen, ANIMATION_DEFAULT_DURATION);
			initFooterAndHeaderActivity(null);	
			if (footerView != null) {
				footerView.selectDefaultIndex();
			}
		} else {		
			stopLoader();
		}
	}

	private void loadReferentiels() {
		// Passes true only when no referentiel list is held yet.
		referentielGS.initializeLastReferentiel((referentiels == null));
	}
	
	@Override
	public void receiveReferentiel(ReferentielListVo referentielListFacade)  {
		// Only the first list moves the structure forward; any later list just replaces the stored
		// one.
		if (referentiels == null) {
			referentiels = referentielListFacade;
			initApplicationStructure();		
		}else{
			referentiels = referentielListFacade;
		}	
	}
	
	
	
    private void initApplicationBackground() {
        // Uses the mobyk.background.color property when it is non-empty; otherwise a fixed
        // fallback colour is applied.
        if (!ApplicationUtils.getProperties(this, "mobyk.background.color").isEmpty()) {
            container.setBackgroundColor(Color.parseColor(ApplicationUtils
                    .getProperties(this, "mobyk.background.color")));
        } else {
            container.setBackgroundColor(Color.parseColor("#ECECEC"));
        }
    }

	
	private void initFooterAndHeaderActivity(Animation.AnimationListener listener) {
	    
        // Each view is added only when it has no parent yet, so repeated calls add nothing. The
        // listener is passed to the footer animation only.
        if (headerView != null && headerView.getParent() == null) {            
			
            // Header height is the module's height scaled through SizeUtils.getOptimalHeight, and
            // its top margin is 0.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(RootControllerActivity.this), SizeUtils.getOptimalHeight(RootControllerActivity.this, headerView.getModule().getHeight()));
			params.topMargin = 0; //Android indexto the top
			container.addView(headerView, params);
			headerView.draw();
            headerView.initUserContent(authManager.getProfile()); //Dans les deux cas la vue est créée in situ
             
            AnimationUtils.animateTranslateUp(headerView, ANIMATION_DEFAULT_DURATION, null);
        }
        if (footerView != null && footerView.getParent() == null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(RootControllerActivity.this),  SizeUtils.getOptimalHeight(RootControllerActivity.this, footerView.getModule().getHeight()));
			// The footer is anchored to the bottom by its top margin. Example: screen height 1280
			// and scaled footer 120 give a top margin of 1160.
			params.topMargin = SizeUtils.getScreenHeight(this) - SizeUtils.getOptimalHeight(RootControllerActivity.this,footerView.getModule().getHeight()); //Android indexto the top
			container.addView(footerView, params);
			footerView.draw();          
            AnimationUtils.animateTranslateDown(footerView, ANIMATION_DEFAULT_DURATION, listener);
        }     
	}

	/**
	 * isBodyReady is true when the body is restored from history: it is not redrawn, and after the
	 * switch animation it is marked ready without reloading data. With false, the body is drawn,
	 * given the user profile, and may start a mobyt search. Nothing happens when the body is null
	 * or already attached.
	 */
	@SuppressWarnings("deprecation")
	private void initBodyActivity(final boolean isBodyReady) {		
		if (bodyView != null  && bodyView.getParent() == null) {
			// The body fills the space between the header and footer, using their layout heights,
			// so both must already be attached.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(RootControllerActivity.this), SizeUtils.getScreenHeight(RootControllerActivity.this) - footerView.getLayoutParams().height - headerView.getLayoutParams().height);
			params.topMargin = headerView.getLayoutParams().height;

			container.addView(bodyView, params);
		
            // The new body was just added on top, so an attached ad and the loader are brought
            // back in front of it.
            if (adsV != null && adsV.getParent() != null) {
            	adsV.bringToFront();
			}
			if (load != null) {
				load.bringToFront();
			}
          
			if (!isBodyReady) {
				bodyView.draw();
				bodyView.initUserContent(authManager.getProfile()); //Dans les deux cas la vue est créée in situ
			}

			if (headerView != null) {
				// The header is updated with the new module and with whether the current context
				// has history entries.
				headerView.updateWithBody(bodyView.getModule(), historical.size(actualContextHistory) > 0);
			}
			
			// Data loading waits for the switch animation to end. A new body with autoSearch
			// starts loadMobyts; a restored body, or one without autoSearch, is marked ready at
			// once.
			Animation.AnimationListener animationListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (!isBodyReady && bodyView.getBodyModule().isAutoSearch())
					{	// Lancement de l'action de recherche
						loadMobyts();
					}
					else{ //En attente de datas
						bodyModuleIsReady();
					}
				}
			};
	           
	         // Slide uses the direction (left, bottom, top, or right-to-left for any other value).
	         // Fade uses the configured duration. Any other type switches with a duration of 0.
	         // actualBodyAnimation must be set before this point.
	         if (actualBodyAnimation.getType() == AnimationVo.AnimationType.ANIMATION_SLIDE) {
	        	 if (actualBodyAnimation.getDirection() == AnimationVo.AnimationDirection.ANIMATION_DIRECTION_LEFT) {
	        		 AnimationUtils.switchLeftToRight(bodyView, oldBodyView, actualBodyAnimation.getDuration(), animationListener);                 
                 } else if (actualBodyAnimation.getDirection() == AnimationVo.AnimationDirection.ANIMATION_DIRECTION_BOTTOM) {
                	 AnimationUtils.switchBottomToTop(bodyView, oldBodyView, actualBodyAnimation.getDuration(), animationListener);
                 } else if (actualBodyAnimation.getDirection() == AnimationVo.AnimationDirection.ANIMATION_DIRECTION_TOP) {
                	 AnimationUtils.switchTopToBottom(bodyView, oldBodyView, actualBodyAnimation.getDuration(), animationListener);
                 } else {
                 	AnimationUtils.switchRightToLeft(bodyView, oldBodyView, actualBodyAnimation.getDuration(), animationListener); 
                 }
             }else if (actualBodyAnimation.getType() == AnimationVo.AnimationType.ANIMATION_FADE) {
            	 AnimationUtils.switchAppear(bodyView, oldBodyView, actualBodyAnimation.getDuration(), animationListener);                 
            } else {
            	AnimationUtils.switchAppear(bodyView, oldBodyView, 0, animationListener);
            }	         
			
			// The outgoing body is removed right after its switch animation starts. Its module is
			// cleared only when neither the current nor the previous context's history holds it,
			// so bodies kept for back navigation keep their content.
			if (oldBodyView != null) {
				//on nettoit si elle n'est pas dans l'historique
				if (!historical.contains(actualContextHistory, oldBodyView) && !historical.contains(previousContextHistory, oldBodyView)) {					
					oldBodyView.clearModule();
				}
				container.removeView(oldBodyView);
				oldBodyView = null;
			}
		}
	}

	/**
	 * A famId of 0 means the module has no mobyt family, so no request is sent and the body is
	 * marked ready at once. Otherwise the reply comes through receiveCompleteMobytList. mobyts is
	 * reset first so that callback takes the fresh result.
	 */
	public void loadMobyts() {	
	    actualFamId = bodyView.getModule().getFamId(); 
		mobyts = null; //On reset les données car on passe à un nouveau Module
		if (actualFamId != 0) {
			mobytGS.getMobytFamilyWithFields(currentApplicationId, actualFamId, bodyView.getModule().getWaitingMobytFieldsId(), bodyView.getModule().getWaitingProfileFieldsId(), actionFilter, authManager.getRoleId()); 
		} else {
			stopLoader();
			bodyModuleIsReady();
		}
	}
	
	@Override
	public void loadNextMobyts() {
		// Pages are requested only for a family module whose current list reports that not all
		// mobyts are loaded. The current list is passed to getNextMobyt together with the same
		// field ids, filter and role as the first load.
		if (actualFamId != 0) {
			if (mobyts != null && !mobyts.allMobytLoad()) {
				showLoader();
				mobytGS.getNextMobyt(currentApplicationId, mobyts, bodyView.getModule().getWaitingMobytFieldsId(), bodyView.getModule().getWaitingProfileFieldsId(), actionFilter, authManager.getRoleId());
			}
		}
	}

	/**
	 * A null list leaves the view untouched, but the loader still stops and the body is still
	 * marked ready.
	 */
	private void initMobytDataContent() {		
		if (mobyts != null) {
			bodyView.updateViewWithMobyts(mobyts);
		}
		stopLoader();	
		bodyModuleIsReady();
	
	}
	
	private void clearAds() {
		if (adsV != null) {
			// The field is nulled before the view is removed, so a second call, for example from
			// the exit button, does nothing.
			View v = adsV;
			adsV = null;
			container.removeView(v);
		}
	}
	
	/**
	 * Ad height is the SizeUtils optimal height for 50. TOP puts the ad under the header, moves
	 * the body down by that height and shortens it by the same amount. BOTTOM puts the ad above
	 * the footer and only shortens the body. CENTER uses full-screen params and sets
	 * blockLargeAds. Example: header 100, body 1060, ad 75 with TOP gives an ad at 100 and a body
	 * at 175 with height 985. Null ads return null params.
	 */
	@SuppressWarnings("deprecation")
	private RelativeLayout.LayoutParams adjustAds(AdsVo ads) {
		RelativeLayout.LayoutParams params = null;
		if (ads != null) {
			int h = SizeUtils.getOptimalHeight(this, 50);
			params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this),h);
			
			if (ads.getType() == AdsType.TOP) {
				params.topMargin = headerView.getLayoutParams().height;		
				RelativeLayout.LayoutParams paramBody = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), bodyView.getLayoutParams().height - h);
				paramBody.topMargin = ((RelativeLayout.LayoutParams)headerView.getLayoutParams()).height + h;
				bodyView.setLayoutParams(paramBody);	
			}
			
			if (ads.getType() == AdsType.BOTTOM) {
				params.topMargin = SizeUtils.getScreenHeight(this) - footerView.getLayoutParams().height - h;
				ViewGroup.LayoutParams paramBody = bodyView.getLayoutParams();
				paramBody.height = bodyView.getLayoutParams().height - h;
				bodyView.setLayoutParams(paramBody);
			}
			
			if (ads.getType() == AdsType.CENTER) {
				params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this));			
				blockLargeAds = true;
			}
		}
		return params;
	}
	
	private void addAds(AdsVo ads) {		
		// If an ad of the same type is already shown, the view is reused and only the layout is
		// adjusted to the new body. Otherwise the old ad is removed, and a new one is created
		// unless it is a CENTER ad after blockLargeAds was set.
		if (ads != null && adsV != null && adsV.getAds().getType() == ads.getType()) {
			adjustAds(ads);
		} else {// Si on a une ads on l'enleve
			clearAds();
		    if (adsV == null && ads != null && ((ads.getType() == AdsType.CENTER && !blockLargeAds) || (ads.getType() != AdsType.CENTER))) {
	            RelativeLayout.LayoutParams params = adjustAds(ads);
	            
	            // The mobyk.class.ads.view property can name an AdsView subclass that has a
	            // (Context, AdsVo) constructor. Any reflection failure is printed, adsV stays
	            // null, and the plain AdsView below is used instead.
	            if (ApplicationUtils.getProperties(this, "mobyk.class.ads.view") != null) {
	                
	                @SuppressWarnings("rawtypes")
	                Class t;
                    try {
                        t = Class.forName(ApplicationUtils.getProperties(this, "mobyk.class.ads.view"));
                    
                        @SuppressWarnings("unchecked")
                        Constructor c = t.getConstructor(new Class[]{Context.class,AdsVo.class});
                        adsV = (AdsView)c.newInstance(new Object[]{this, ads});
	                } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }	                
	            }
	            if (adsV == null) {
	                adsV = new AdsView(this, ads);
	                
	            }
	            // The ad's exit control removes the ad through clearAds.
	            adsV.setExitAction(new View.OnClickListener() {						
                    @Override
                    public void onClick(View v) {		
                        clearAds();					
                    }
                });
	            container.addView(adsV, params);
	        }
		}
	}
	
	@Override
	protected void receiveUserLogin() {
		// Clears the mobyt cache and asks the history to drop items of every context other than
		// the current one, then refreshes the profile shown in the header and body.
		mobytGS.clearAllCache();
		historical.clearAllItemInOtherHistories(actualContextHistory);
		refreshUserProfileContentDisplay();		
	}
	
	@Override
	protected void receiveUserLogout() {
		// Logout does the same cleanup as login, so views built for one session are not kept
		// across a change of session.
		mobytGS.clearAllCache();
		historical.clearAllItemInOtherHistories(actualContextHistory);
		refreshUserProfileContentDisplay();
	}
	
	@Override
	protected void receiveUserUpdate() {
		refreshUserProfileContentDisplay();
	}
	
	@Override
    protected void refreshUserProfileContentDisplay() {
	    // A null profile is passed when no user is logged in, so views get the anonymous state
	    // rather than a previous profile.
	    MurUserVo profile = null;
	    if (authManager.isLogged()) {
	        profile = authManager.getProfile();
	    }
	    if (bodyView != null) {
	        bodyView.initUserContent(profile);
	    }
	    if (headerView != null) {
	        headerView.initUserContent(profile);
	    }
	    
	}	
	
	/**
	 * Same as refreshUserProfileContentDisplay but only for the body; used by bodyModuleIsReady,
	 * where the header has already been refreshed through updateWithBody.
	 */
	protected void refreshUserProfileBodyContentDisplay() {
        MurUserVo profile = null;
        if (authManager.isLogged()) {
            profile = authManager.getProfile();
        }
        if (bodyView != null) {
            bodyView.initUserContent(profile);
        }	   
    } 
	
	/**
	 * Last step for every body, whether new or restored. It refreshes the user content, sets the
	 * orientation lock from the body, adds the module's ad once per body (adsIsReady is reset when
	 * the body is moved out), notifies the body, and stops the loader.
	 */
	private void bodyModuleIsReady() {
	    if (bodyView != null) {
	        refreshUserProfileBodyContentDisplay();
	        if (bodyView != null && bodyView.allowOrientationChange()) {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	        } else {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }
	        if (ACTIVATE_ADDS && !adsIsReady) {
                adsIsReady = true;
                addAds(bodyView.getModule().getAds());
            }
	        bodyView.bodyIsReady();	
	        stopLoader();
	    }
	}

	/**
	 * Only the header and footer count; a screen with no body yet is still considered built.
	 */
	private boolean applicationStructureIsReady() {
		return footerView != null && headerView != null;
	}
		
	
	@Override
	public MobytListVo getMobyts() {
		return mobyts;
	}
	
	/**
	 * The current body becomes the outgoing one. If an earlier outgoing body is still attached, it
	 * is removed and cleared first, so at most one body is waiting to be animated out. adsIsReady
	 * is reset so the next body gets its own ad.
	 */
	private void clearActualBodyModuleToOldBodyModule() {
		adsIsReady = false;
		if (bodyView != null) {
			if (oldBodyView != null && oldBodyView.getParent() != null) {
				//Remonter la vieille body sous la stack
				container.removeView(oldBodyView);
				oldBodyView.clearModule();
				oldBodyView = null;	
			}
			oldBodyView = bodyView;
			bodyView = null;
		}
	}
	
	/**
	 * The facade comes back through receiveBodyModuleFacade, which compares it with
	 * actualBodyModule, so callers set that field before calling this.
	 */
	private void callNextBodyModule() { 
		showLoader();
		clearActualBodyModuleToOldBodyModule();			
		bodyGS.getModuleFacade(actualBodyModule);
	}
	
	/**
	 * The body view and its mobyt list come straight from the History entry without any request;
	 * initBodyActivity(true) skips redrawing and reloading.
	 */
	private void insertOldBodyModule(History history) {
		clearActualBodyModuleToOldBodyModule();
		mobyts = history.getMobyts();	
		bodyView = history.getBody();
		initBodyActivity(true);
	}
  
	@Override
	public String getContentOfBodyElementUid(String elementUid) {
		return getBodyModule() != null ? getBodyModule().getElementContent(elementUid):null;
	}
	
	/**
	 * The pre and post hooks run for every action. Default-service actions are dispatched here and
	 * auth-service actions go to authManager; any other service type only gets the hooks.
	 */
	@Override
	public void executeAction(ActionVo action) {	
		 //Si il y a un type de contenu on pré charge le mobyt
		action.preExecuteAction(this);
	    if (action.getServiceType() == ActionVo.DEFAULT_ACTION_SERVICE) { //DEFAULT SERVICE				
	        executeDefaultServiceAction(action);	
	    } else if (action.getServiceType() == ActionVo.AUTH_ACTION_SERVICE){
	        authManager.executeAction(action);
	    }
	    action.postExecuteAction(this);
		
	}
	
	private void executeDefaultServiceAction(ActionVo action) {			
		// RUN_VIDEO, SHARE, IMAGE_PICKER and COLLECT require the matching ActionVo subclass, since
		// they are cast before use.
		switch (action.getType()) {
            case GO_TO_FOOTER_ITEM:
                goToFooterItemAction(action); //TODO classer les versions enfants
                break;
            case SELECT_FOOTER_ITEM:
                selectFooterItemAction(action);
                break;
            case GO_TO_MODULE:
                goToModuleAction(action);
                break;
            case BACK:            	
                back(action);
                break;
            case NEXT:
                // NEXT and PREV do nothing while no body is shown.
                if (bodyView != null) {
                    bodyView.selectNextMobyt();
                }
                break;
            case PREV:
                if (bodyView != null) {
                    bodyView.selectPreviousMobyt();
                }
                break;        
            case OPEN_URL:
                goToUrl(action);
                break;
            case CALL_PHONE:
                call(action);
                break;
            case SEND_EMAIL:
                sendEmail(action);
                break;
            case REFRESH:
                refresh();
                break;
            case RUN_VIDEO:
                runVideo((VideoActionVo) action);
                break;
            case SEARCH:
                executeSearchAction(action);
                break;
            case SHARE:            
                share((ShareActionVo)action);
                break;
            case IMAGE_PICKER:
                executeImagePickerAction((ImagePickerActionVo)action);
                break;
            case COLLECT:
            	collectAction((CollectActionVo)action);
            	break;
        default:   
        	Log.e(TAG,"unknow action");
		        break;
		    }
			
		
	}
	
	
	@Override
    public void loadMediaPicker(String mediaUid) {
        // Applies the media uid only when an image picker flow has set a destination, then clears
        // it, so a second delivery is ignored.
        if (imagePickerDestinationElementUid != null) { //Si différent de null c'est qu'on est passé dans le cycl faire action
            if (bodyView != null) {
                bodyView.loadSelectedMediaPicker(imagePickerDestinationElementUid, mediaUid);
            }
            imagePickerDestinationElementUid = null;
        }
    }
	
	 
    /**
     * The destination element is stored before any choice is made. In the dialog, item 0 opens the
     * camera and any other item opens the gallery; with onlyCamera the dialog is skipped.
     */
    private void executeImagePickerAction(ImagePickerActionVo action) {
        imagePickerDestinationElementUid = action.getImageElementUid();
        if (!onlyCamera) {		        
            final CharSequence[] items = {
            		getString(getResources().getIdentifier("take_a_picture", "string", getPackageName())),
            		getString(getResources().getIdentifier("choose_a_picture", "string", getPackageName()))
            };
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(""); //Pas de titre
            builder.setItems(items, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if(item == 0){
                      executeTakeAPicture();
                    }else{
                       executeChooseAPicture();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();	
        } else { //Si on est sur uniquement la camera
            executeTakeAPicture();
        }
    }

    private void executeTakeAPicture() { //Launch the camera
    	// The camera writes the photo to TEMP_PHOTO_FILE through EXTRA_OUTPUT, so the result
    	// intent carries no image and onActivityResult reads the file instead.
    	Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);        	
    	takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);	
    	takePictureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 500);
    	takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION,ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    	takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TEMP_PHOTO_FILE)));
        startActivityForResult(takePictureIntent, PHOTO_REQUEST_CODE);	    	 
    }
    
    private void executeChooseAPicture() {
        // The gallery result is handled under PHOTO_PICKER_REQUEST_CODE, where the image is read
        // from the returned content URI.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, PHOTO_PICKER_REQUEST_CODE);
	}
    
    @Override
    public void executePostAction() {
        // The stored action runs once and is cleared afterwards, so repeated calls do nothing
        // more.
        if(postAction != null){
            executeAction(postAction);
            postAction = null;
        }
    }
    
    
    /**
     * Does nothing while a body is being awaited. The post action is stored before the form is
     * checked, and executePostAction runs it later. After the mobyt and extra values are gathered,
     * the submit goes to collecterGS, with the context and user uid, only when the body validates
     * the mapped elements.
     */
    private void collectAction(CollectActionVo action) {
    		if (!isWaitingABody()) {
    	  	postAction = action.getPostAction();
    	  	action.getPostActionType();
    	 	CollectActionVo.PostActionType type = CollectActionVo.PostActionType.SUBMIT;
    	 	//masked keyboard
    	 	if (getCurrentFocus() != null) {
	    	 	// The soft keyboard is hidden from the focused view before validation, as in
	    	 	// executeSearchAction.
	    	 	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	 	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
    	 	}
	    	//etape 1 si permalien ajout mobyt	
	    	if (getBodyModule() != null && mobyts != null){ 
	    		// The selected mobyt is added to the collected data only when it is found in the
	    		// current list.
	    		MobytVo mob = mobyts.getMobytByUid(bodyView.getSelectedMobytId());	
	    		if (mob != null) {
	    			action.collectMobyt(mob);
	    		}
	    	}
        	// Extra values are filled at submit time: NOW gets the current formatted date, IP the
        	// local address, and LOCALISATION the position written as "latitude,longitude", for
        	// example "48.85,2.35". Other sources are left as they are.
        	if (action.getExtraMapping() != null) {
        			for (CollectMappingItemVo item : action.getExtraMapping()) {
        			if (item.getSourceExtra().equals("NOW")){
                	        item.value = DateUtils.getCurrentFormatedDate(); 
        			} if (item.getSourceExtra().equals("IP")){
                    item.value = ApplicationUtils.getLocalIpAddress();                         			
        			} if (item.getSourceExtra().equals("LOCALISATION")){
    			     Location actual =  geoPosition.getActualLocation();	//formatage GPS
				     item.value = actual.getLatitude() + "," + actual.getLongitude(); 
        			}
    			}
    		}
    		//etape 2 si form : valider
    		if (bodyView.validForm(action.getElementMapping())) { 
				// etape 3 submit
    		    collecterGS.collect(actualContextHistory,action, authManager.getUserUid());
			} 
    	}
	}
    
    /**
     * Sends the tracking action as a broadcast extra, only when tracking is active.
     */
    public void broadcastTrackAction(TrackingActionVo trackAction) {
        if(activateTrack) {
            Intent intent = new Intent(TrackingDataCollectorService.ACTION_TRACKING);
            intent.putExtra("action", trackAction);
            sendBroadcast(intent);
        }
    }
	
	/**
	 * The role id is always attached. For mobyt actions, the selected mobyt uid and, when it is
	 * found, its title are added as well.
	 */
	protected void trackAction(ActionVo action) {
		if(activateTrack) {
	        TrackingActionVo trackAction = new TrackingActionVo(action, authManager.getRoleId());
	        if (action.isMobytAction() && getBodyModule() != null && mobyts != null) {
	            trackAction.setMobytUid(getBodyModule().getSelectedMobytId());
	            MobytVo mobyt = mobyts.getMobytByUid(getBodyModule().getSelectedMobytId());
	            if (mobyt != null) {
	                trackAction.setMobytTitle(mobyt.getTitle());
	            }
	        }
	        broadcastTrackAction(trackAction);
	        //TODO Ajouter la date et le paramètre d'user
		}
	}
	
	/**
	 * The action is filled from the selected mobyt when a list is loaded, then tracked. Format 2
	 * opens VideoPlayerActivity with the URL; any other format hands the URL to ACTION_VIEW.
	 */
	private void runVideo(VideoActionVo action) {
        if (mobyts != null) {
            MobytVo mobyt = mobyts.getMobytByUid(bodyView.getSelectedMobytId());
			action.updateActionWithMobyt(mobyt);
		}
		trackAction(action);
		//TODO check APK			
		if (action.getFormat() == 2) {	
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("video_url", action.getUrl());
			startActivity(intent);
		}else{//WEB CASE
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.getUrl())));
		}
	}
	
	/**
	 * Works only for a body bound to a mobyt family. It empties the list and the view, clears the
	 * cache for the current filter so loadMobyts gets fresh data, and reloads. A body without a
	 * family is left untouched.
	 */
	private void refresh() {
		if (bodyView != null) {
			actualFamId = bodyView.getModule().getFamId();
			
			if (bodyView != null && actualFamId != 0) {
				mobyts = null;
				bodyView.updateViewWithMobyts(null); 	
				bodyView.refresh();
				showLoader();		
				mobytGS.clearCache(actionFilter);
				loadMobyts();
			}			
		}
	}

	private void selectFooterItemAction(ActionVo action) {
		if (footerView != null) {
			// The footer index comes from the action itself.
			footerView.selectIndex(action.getSelectFooterItem());
		}
	}
	
	/**
	 * Returns false when the system back should run: either no structure or page is left (the
	 * three module gateways are reset and all content cleared), or the current context has no
	 * history. Otherwise it returns true, including when the body handled back internally or a
	 * body load is in progress. With history, the last entry's animation, filter and module are
	 * restored, and its body is reinserted, or fetched again when the entry holds no view.
	 */
	protected boolean back(ActionVo backAction) {
	    
        if (footerView == null || headerView == null || (bodyView == null && historical.size(actualContextHistory) == 0)) { //On est sur la première page
            if(footerGS != null) {footerGS.resetCall();}
        	if(bodyGS != null) {bodyGS.resetCall();}
        	if(headerGS != null) {headerGS.resetCall();}
            clearAllContent();
            return false;
        }
        else if (bodyView != null && !bodyView.internalBack()) {
			if (!isWaitingABody()) {
				if (historical.size(actualContextHistory) > 0) {		    
		        	// The current body is brought back to portrait before it becomes the outgoing
		        	// view, since restored bodies are laid out for portrait.
		        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);										
					resizeToPortrait();			        	
		        	broadcastTrackAction(new TrackingBackActionVo());
	                History history = historical.getLastItem(actualContextHistory);   
	                actualBodyAnimation = history.getNavigationAnimation();
					actionFilter = history.getFilter();				
					actualBodyModule = history.getModId();
                    // An entry without a view holds only a module id, so the module is requested
                    // again with the restored filter.
                    if (history.getBody() == null) {
                        callNextBodyModule();
					} else {		
                        insertOldBodyModule(history);	
					}	
				} else {
					return false;
				}
			} else {//Pas autorisé à relancer une tache tant qu'il n'a pas été chargé
				// Nothing is popped while a body is loading; the method still returns true, so the
				// system back is not triggered either.
				Log.e(TAG, "Back Action not autorized now");
			} 
		}
        return true;	
	}

	
	/**
	 * Needs a module id for the user's role and no body being awaited. In order it attaches the
	 * selected mobyt, hides the keyboard, validates forms and element filters, tracks the action,
	 * updates history, rebuilds actionFilter, resolves connector arguments, clears the cache if
	 * needed, and then either refreshes in place or requests the next module.
	 */
	private void executeSearchAction(ActionVo action) {
	    
		if (action.getModId(authManager.getRoleId()) != null && !isWaitingABody()) { //HistoryManager
			MobytVo mob = null;
			if (bodyView != null && mobyts != null){ //matching hidden
				mob = mobyts.getMobytByUid(bodyView.getSelectedMobytId());	
				action.updateActionWithMobyt(mob);
			}
			//masked keyboard
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
			}
			
			//bind actionNode
			if (bodyView == null || action.getForms() == null || bodyView.validForm(action.getForms())) { //Permet de bloquer si on est dans un form
				if (bodyView != null && action.getFilters() != null) {
					List<FilterActionVo> fields = action.getElementsFilters();
					// A non-empty element filter list that the body rejects also stops the action
					// before tracking.
					if (fields != null && fields.size() > 0 && !bodyView.validElementFilter(fields)) { //TODO création element dédié.
						return; //on revalide pas l'action;
					}					
				}
				
				trackAction(action);
		
				// Example: a body holding module A receives a SEARCH for A, so goToNextModule is
				// false and the body refreshes in place with the new filter. A GO_TO_MODULE for A
				// gives true, so the current body can be pushed to history and a fresh body
				// requested.
				boolean goToNextModule = (bodyView == null || !bodyView.containModule(action.getModId(authManager.getRoleId())) || (action.getType() == ActionType.GO_TO_MODULE));  //Le Goto module est ajouter car sinon pas de remonter à l'historique.
        			
        		if (goToNextModule) {
        			// History is changed only when moving to another module. Clearing takes
        			// priority over pushing, and when it clears, the current body's module is
        			// cleared too.
        			if (action.isClearHistory()) {
        				historical.clearAllItemsInHistory(actualContextHistory);
        				if (bodyView != null) {
    						bodyView.clearModule();	
        				}
        			} else if (action.isPushInHistory()) {
        				pushBodyInHistory(action.getBackAnimation());
        			}
        		}
                // The filter bundles the action's filters and sorts, the selected mobyt (or null),
                // the current profile and the action uid.
                actionFilter = new FilterVo(action.getFilters(),action.getSorts(),mob,authManager.getProfile(),action.getUid()); //TODO Filter à revoir REALLY => Fitre par Module
                actionFilter.setForms(action.getForms());
                if (action.getConnectorAction() != null) {
                    actionFilter.setConnectorAction(action.getConnectorAction());
                    ConnectorParams connectorParams = action.getConnectorAction().getConnectorParams();
                    if (connectorParams != null) {
                        List<MappingArg> args = connectorParams.getArgs();
                        if (args != null) {
                        	// Each argument value is resolved from its source. ELEMENT reads the
                        	// body view tagged with the value: referentiel-typed values and combo
                        	// boxes give the array content, and other views give text. DYNAMIC
                        	// reads the selected mobyt's field, and USER reads the logged
                        	// profile's field, both with the value as an Integer field id. A
                        	// missing view, mobyt or profile leaves the argument unchanged.
                        	for (MappingArg arg : args) {
                        		if (arg.getValue() != null) {
                        			Argument argValue = arg.getValue();
                        			if (ContentSource.ELEMENT.is(argValue.getType())) {
										ElementViewInterface v = (ElementViewInterface)bodyView.findViewWithTag(argValue.getValue());
										if (v != null) {
											if (ValueType.TYPE_VALUE_REFERENTIEL.is(argValue.getValueType()) || v.getClass().equals(ComboBoxElementView.class)) {
												arg.getValue().setTranslateValue(v.getArrayContent());
											} else {
												arg.getValue().setTranslated(v.getContent()); //On peux opti cela
											}
										}                            				
                        			} else if (ContentSource.DYNAMIC.is(argValue.getType())) {
	                        			if (mob != null) {
	                        				if (ValueType.TYPE_VALUE_REFERENTIEL.is(argValue.getValueType())) {	                        					
	                        					arg.getValue().setTranslateValue(mob.getReferentielKeysByFieldId((Integer)argValue.getValue()));
	                        				} else {
	                        				    String content = mob.getContentByFieldId((Integer)argValue.getValue());
	                        					arg.getValue().setTranslated(content);
	                        				}
	                        			}
                        			} else if (ContentSource.USER.is(argValue.getType())) {	                        			    
	                                    MurUserVo mobytProfil = getAuthenticateService().getProfile();
	                                    if (mobytProfil != null) {
                                            if (ValueType.TYPE_VALUE_REFERENTIEL.is(argValue.getValueType())) {                                                
                                                arg.getValue().setTranslateValue(mobytProfil.getReferentielKeysByFieldId((Integer)argValue.getValue()));
                                            } else {
                                                String content = mobytProfil.getContentByFieldId((Integer)argValue.getValue());
                                                arg.getValue().setTranslated(content);
                                            }
	                                    }
	                        		}                        		}
                        	}
                        }                        
                    }
                    
                }
                // Forced, form or connector searches can return different results for an equal
                // filter, so their cached pages are dropped first.
                if (action.forceClearCache || action.getForms() != null || action.getConnectorAction() != null) { //TODO optimisé 
        			mobytGS.clearCache(actionFilter);
        		}
		
        		if (!goToNextModule) {
        			refresh(); //TODO check class to save call refresh + loadMobyt
        		} else {
        			// The next animation and module are set before callNextBodyModule, because the
        			// body facade is matched against actualBodyModule.
        			actualBodyAnimation = action.getNextAnimation();        			
        			actualBodyModule = action.getModId(authManager.getRoleId());
        			callNextBodyModule();
        		}
			}
		}
	}

	/**
	 * Snapshots the current body, filter, mobyts and the animation for coming back into the
	 * current context's history. Nothing is pushed when no body is shown.
	 */
	protected void pushBodyInHistory(AnimationVo backAnimation) {
		if (bodyView != null) {				
			History history = new History();
			history.historyPushActualBodyModule(bodyView);
			history.setFilter(actionFilter);
			history.setMobyts(mobyts);
			history.setBody(bodyView);	
			history.setNavigationAnimation(backAnimation);
			historical.addItem(actualContextHistory, history);
		}
	}

	/**
	 * For the same context, or the initial context 0, the action runs as a normal search in that
	 * context. For another context, the current body is pushed into the old context's history and
	 * the context switches. An empty target history detaches the body and searches without
	 * pushing; otherwise back restores the target's last entry. Example: in context 1 with body B,
	 * a footer item for empty context 2 stores B under context 1 and loads context 2's module.
	 */
	protected void goToFooterItemAction(ActionVo action) {	
	    if (action.getModId(authManager.getRoleId()) != null) {	        
		    showLoader();	
		    if (actualContextHistory == action.getNavContext() || actualContextHistory == 0) {
	            actualContextHistory = action.getNavContext();
				executeSearchAction(action);	
		    } else {
		        pushBodyInHistory(action.getBackAnimation());
		        previousContextHistory = actualContextHistory;
	            actualContextHistory = action.getNavContext();
	            if (historical.size(actualContextHistory) == 0) {
	                if (bodyView != null) {
	                    // The body is removed directly instead of becoming oldBodyView, so the
	                    // next body appears with no outgoing view and B is not cleared.
	                    container.removeView(bodyView);
	                    bodyView = null;
	                }
	                // This changes the action object itself, so later runs of the same action also
	                // skip the history push.
	                action.setPushInHistory(false);
                    executeSearchAction(action);
	            } else { 
	            	back(action);
	            }				
			} 	
		    lastCallModuleAction = action;
	    }
	}
	
    /**
     * Shows the loader and runs the search, which always moves to a new body because GO_TO_MODULE
     * forces goToNextModule.
     */
    private void goToModuleAction(ActionVo goToAction) {
        if (goToAction.getModId(authManager.getRoleId()) != null) {
            showLoader(); 
            executeSearchAction(goToAction);
            lastCallModuleAction = goToAction;
        }
    }
	
	private void call(ActionVo action) {
		// The number comes from the action URL, or from the selected mobyt's field when the field
		// id is above 0 and that mobyt is found.
		String phone = action.getUrl();	
		if (mobyts != null && action.getMobytFieldId() > 0) {//Dynamic Content
			MobytVo mobyt = mobyts.getMobytByUid(bodyView.getSelectedMobytId());
            if (mobyt != null) {
                phone = mobyt.getContentByFieldId(action.getMobytFieldId());
            }
		}	

		trackAction(action);

		// Only the first space is removed but every hyphen is. Example: "01 23 45-67" becomes
		// "0123 4567". ACTION_CALL places the call without the dialer step and requires the
		// CALL_PHONE permission.
		phone = phone.replaceFirst(" ", "").replace("-", "");
		Intent callIntent = new Intent(Intent.ACTION_CALL);        
		callIntent.setData(Uri.parse("tel:" + phone));
		startActivity(callIntent);						
	}
	
	protected void share(ShareActionVo action) {
		// The action is filled from the selected mobyt when a list is loaded, then shared with the
		// user's role id.
		if (mobyts != null) {
			MobytVo mobyt = mobyts.getMobytByUid(bodyView.getSelectedMobytId());
			action.updateActionWithMobyt(mobyt);
		}
		shareManager.share(action, authManager.getRoleId());
	}
		
	
	private void sendEmail(ActionVo action) {		
		// The address comes from the action URL, or from the selected mobyt's field when the field
		// id is above 0. The subject and body come from the action, and a chooser lets the user
		// pick the mail app.
		String email = action.getUrl();	
		if (mobyts != null && action.getMobytFieldId() > 0) {//Dynamic Content			
			MobytVo mobyt = mobyts.getMobytByUid(bodyView.getSelectedMobytId());						
			email = mobyt.getContentByFieldId(action.getMobytFieldId());
		}	
	    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ email});
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, action.getObject());
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, action.getMessage());
	    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	public void goToUrl(ActionVo action) {
		// The URL comes from the action or from the selected mobyt's field. A null or empty URL is
		// neither tracked nor opened, and a relative URI is tracked but not opened.
		String url = action.getUrl();
		if (mobyts != null && action.getMobytFieldId() > 0) {//Dynamic Content						
			MobytVo mobyt = mobyts.getMobytByUid(bodyView.getSelectedMobytId());			
	        url = mobyt.getContentByFieldId(action.getMobytFieldId());
		}		

		if (url != null && !url.equals("")) {
			trackAction(action);
			
			Uri uri = Uri.parse(url);
			if (uri != null && uri.isAbsolute()) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));//TODO close if onError mainAcitity resume
				startActivity(browserIntent);
			}
		}
	}
	
	@Override
	public BodyModuleView getBodyModule() {
		// While a new body is being fetched, bodyView is null, so the outgoing body answers.
		return (bodyView != null)?bodyView:oldBodyView;
	}
	@Override
    public ActionVo getLastCallModuleAction() {
        return lastCallModuleAction;
    }
	@Override
	public HeaderModuleView getHeaderModule() {
		return headerView;
	}
	@Override
	public String getBodyModuleId() {
		return actualBodyModule;
	}
	@Override
	public FooterModuleView getFooterModule(){
		return footerView;
	}
	@Override
	public void onBackPressed() {
		//Supprimer l'historique en cours pour le Context.Actif
		if (!isLoading && !back(null)) { //Backabsolute
            super.onBackPressed();	
        }
	}
	@Override
	public void receiveApplicationIsUpdated() {
		// TODO: Faire un service qui sait faire cela.
		bodyGS.clearCache();	
	}
	@Override
	public FilterVo getActionFilter() {
		return actionFilter;
	}
	@Override
	public boolean bodyIsRoot() {
		// True when the current context has no history entries.
		return historical.size(actualContextHistory) == 0;
	}
	@Override
	public ReferentielVo getReferentiel(int referentielUid) {
		// Returns null until the referentiel list has been received.
		return (referentiels != null)?referentiels.getReferentiel(Integer.valueOf(referentielUid)):null;
	}	
	@Override
	public void openAccessoryActivity(AccessoryViewInterface accessoryRowFormSelected) {
		// The row is remembered so that onActivityResult can route the selection back to it. The
		// optional params are added only when non-null, and addParameter runs just before the
		// activity starts.
		actualAccessoryFormRowSelected = accessoryRowFormSelected;
		Intent intent = new Intent(this, accessoryRowFormSelected.getAccessoryActivityClass());
		intent.putExtra("accessory_referentiel", getReferentiel(actualAccessoryFormRowSelected.getAccessoryRentielUid()));
		intent.putParcelableArrayListExtra("referentiel_values", actualAccessoryFormRowSelected.getActualValues());							
		intent.putExtra("multi", accessoryRowFormSelected.isMultiChoice());
		intent.putExtra("required",accessoryRowFormSelected.isRequired());					
		if (accessoryRowFormSelected.getStringParams1() != null) {
			intent.putExtra("stringParams1",accessoryRowFormSelected.getStringParams1());
		}
		if (accessoryRowFormSelected.getParcelableParams1() != null) {
			intent.putExtra("parcelableParams1",accessoryRowFormSelected.getParcelableParams1());
		}if (accessoryRowFormSelected.getParcelableParams2() != null) {
			intent.putExtra("parcelableParams2",accessoryRowFormSelected.getParcelableParams2());
		}
		addParameter(intent);
		startActivityForResult(intent, accessoryRowFormSelected.getRequestCode());
	}
	
    /**
     * Empty hook for subclasses to add extras to the accessory intent before it is started.
     */
    protected void addParameter(Intent intent) {
    }
	
	/**
	 * Handles the gallery picker, the camera and the accessory selection. The accessory row
	 * reference is cleared after every result, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		switch (requestCode) {	
		// 67 carries the accessory selection back.
		case PHOTO_PICKER_REQUEST_CODE:
		    // The destination element is first shown as waiting (null media uid). The picked image
		    // is then decoded from its URI and submitted, and the media uid arrives later through
		    // loadMediaPicker. A missing file is only printed.
		    if (resultCode == Activity.RESULT_OK) {
                try {
                    if (bodyView != null) {
                        bodyView.loadSelectedMediaPicker(imagePickerDestinationElementUid,null); //En attente
                    }                    
                    Uri selectedImage = data.getData();
                    InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                    Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
                    if (collecterGS != null) {
                        collecterGS.submitMedia(yourSelectedImage);
                    }
                   
                  } catch (FileNotFoundException e) {
                      e.printStackTrace();
                  }  
		    }
            
            break;
		case PHOTO_REQUEST_CODE:
		    if (resultCode == Activity.RESULT_OK) {
		        if (bodyView != null) {
	                bodyView.loadSelectedMediaPicker(imagePickerDestinationElementUid,null); //En attente
	            }   
		        // The photo is read back from TEMP_PHOTO_FILE and rotated by its EXIF orientation
		        // before it is submitted.
		        Bitmap imgBitmap = MediaUtils.rotateImageToDefaultOrientation(TEMP_PHOTO_FILE); //Rotate EXIF
		        if (collecterGS != null) {
		            collecterGS.submitMedia(imgBitmap);
	            }		    	
		    } else {
		        // A cancelled camera clears the destination, so a late loadMediaPicker call is
		        // ignored.
		        imagePickerDestinationElementUid = null;
		    }
            break;           
		case 67:
			// The returned list goes to the row recorded by openAccessoryActivity; with no
			// recorded row the result is dropped.
			if (actualAccessoryFormRowSelected != null) {
				ArrayList<Parcelable> parcelList = data.getParcelableArrayListExtra("referentiel_result");
				actualAccessoryFormRowSelected.setSelected(parcelList);
			}			
			break;
		default:
			break;
		}					
		// Runs after every request code, so a row reference lasts for only one round trip.
		actualAccessoryFormRowSelected = null;
	}

	@Override
	public HistoryStack getHistory() {
		// Returns the live stack field itself.
		return historical;
	}
}
