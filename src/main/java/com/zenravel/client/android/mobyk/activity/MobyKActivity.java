/*
 * Base activity that binds six background services (header, footer and body generators, the mobyt
 * service, referentiels and collect), records which have connected, and calls the servicesIsReady
 * hook once all six are bound. onCreate reads application properties first, because the
 * useLocalPackage flag decides both which generator classes are bound and how each connection
 * callback casts its binder. It then registers receivers for application messages, autocomplete
 * text, loader start and stop, and login, logout and profile updates, and onDestroy unregisters
 * and unbinds all of them. Static fields hold screen size, device id and feature flags for every
 * activity. Subclasses must assign container before loader or autocomplete broadcasts arrive, and
 * must override any receive method they expect to be called.
 */
package com.zenravel.client.android.mobyk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiverListener;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.HistoryStack;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.applications.ApplicationListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;
import com.zenravel.client.android.mobyk.services.GeoPositionManager;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.collect.CollectService;
import com.zenravel.client.android.mobyk.services.generator.api.BodyModuleGeneratorInterface;
import com.zenravel.client.android.mobyk.services.generator.api.FooterModuleGeneratorInterface;
import com.zenravel.client.android.mobyk.services.generator.api.HeaderModuleGeneratorInterface;
import com.zenravel.client.android.mobyk.services.generator.api.MobytGeneratorInterface;
import com.zenravel.client.android.mobyk.services.generator.connect.MobyKBodyModuleGeneratorService;
import com.zenravel.client.android.mobyk.services.generator.connect.MobyKFooterModuleGeneratorService;
import com.zenravel.client.android.mobyk.services.generator.connect.MobyKHeaderModuleGeneratorService;
import com.zenravel.client.android.mobyk.services.generator.http.HTTPMobytGenerator;
import com.zenravel.client.android.mobyk.services.generator.local.LocalBodyGenerator;
import com.zenravel.client.android.mobyk.services.generator.local.LocalFooterGenerator;
import com.zenravel.client.android.mobyk.services.generator.local.LocalHeaderGenerator;
import com.zenravel.client.android.mobyk.services.referentiels.ReferentielsService;
import com.zenravel.client.android.mobyk.services.social.ShareManager;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.AutoCompleteListView;
import com.zenravel.client.android.mobyk.view.LoaderView;
import com.zenravel.client.android.mobyk.view.element.AccessoryViewInterface;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.client.android.mobyk.view.module.HeaderModuleView;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public abstract class MobyKActivity extends FragmentActivity implements
		MobyKBroadcastReceiverListener {

	/**
	 * Key under which the generated user id is kept in this activity's private preferences.
	 */
	private static final String USER_ID = "mobyk.userId";

	private static final String TAG = "MobyKActivity";

	/**
	 * Reference dimensions; SCREEN_WIDTH and SCREEN_HEIGHT start at these values and are
	 * overwritten with the real size in onCreate.
	 */
	public static final int BASE_SCREEN_WIDTH = 320;
	public static final int BASE_SCREEN_HEIGHT = 480;

	/**
	 * Static and shared by every instance, so the most recent onCreate sets the value all code
	 * reads.
	 */
	public static int SCREEN_WIDTH = BASE_SCREEN_WIDTH;
	public static int SCREEN_HEIGHT = BASE_SCREEN_HEIGHT;
	public static final int ANIMATION_DEFAULT_DURATION = 350;

	public static final int PHOTO_REQUEST_CODE = 33;
	public static final int PHOTO_PICKER_REQUEST_CODE = 34;

	public static String deviceId;
	public static String currentTokenAuth;
	public static String currentSnapshotUid;
	public static String googleApiKey;
	public static int currentApplicationId;

	/**
	 * Both flags are set from application properties in onCreate: ads only when the property
	 * equals 1, tracking when it is 1 or more.
	 */
	public static boolean ACTIVATE_ADDS = false;
	public static boolean activateTrack = false;

	/**
	 * Chooses the local generator services over the remote ones. It is read before binding, and
	 * the connection callbacks cast their binders by the same flag, so it must not change between
	 * binding and connection.
	 */
	public static boolean useLocalPackage = false;

	/**
	 * Activate services , authentifier and brodcaster
	 */

	MurAuthentificationAdapter authManager;
	/**
	 * Created in onCreate just before doAddReceiver, which adds the MobyK actions and registers
	 * mMSReceiver with it.
	 */
	protected IntentFilter filter;
	protected MobyKBroadcastReceiver mMSReceiver;
	protected String userId;
	protected boolean isLoading;
	protected LoaderView load;

	protected RelativeLayout container;

	protected HeaderModuleGeneratorInterface headerGS;
	protected FooterModuleGeneratorInterface footerGS;
	protected ReferentielsService referentielGS;
	protected CollectService collecterGS;
	protected BodyModuleGeneratorInterface bodyGS;
	protected MobytGeneratorInterface mobytGS;
	protected GeoPositionManager geoPosition;
	ShareManager shareManager;

	BroadcastReceiver keyboardsReceiver;
	protected BroadcastReceiver murReceiver;
	BroadcastReceiver loaderReceiver;

	/**
	 * Both action names are prefixed with MobyKBroadcastReceiver.generateUniqueKey(), so only
	 * intents built from these constants match loaderReceiver.
	 */
	private static final String START_LOADER = MobyKBroadcastReceiver
			.generateUniqueKey() + "loader.intent.action.START";
	private static final String STOP_LOADER = MobyKBroadcastReceiver
			.generateUniqueKey() + "loader.intent.action.STOP";

	/**
	 * Any MobyKActivity that has registered loaderReceiver receives this broadcast and calls
	 * showLoader.
	 */
	public static void sendShowLoaderIntent(Context ctx) {
		final Intent intent = new Intent(START_LOADER);
		ctx.sendBroadcast(intent);
	}

	public static void sendStopLoaderIntent(Context ctx) {
		final Intent intent = new Intent(STOP_LOADER);
		ctx.sendBroadcast(intent);
	}

	private AutoCompleteListView autoCompleteView;
	/**
	 * One readiness flag per bound service. hasServicesReady requires all six to be true.
	 */
	private boolean collectServiceIsReady = false;

	/**
	 * Each connection stores its service, sets its flag and fires servicesIsReady only if the
	 * other five are already connected. Connection order is not fixed, so whichever service
	 * connects last triggers the hook.
	 */
	private ServiceConnection collectGSConnexion = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			collecterGS = ((CollectService.CollectServiceBinder) binder).getService();
			collectServiceIsReady = true;
			if (hasServicesReady())
				servicesIsReady();
		}

		// Clearing the flag makes hasServicesReady false until the service reconnects, and
		// reconnection can fire servicesIsReady again.
		public void onServiceDisconnected(ComponentName arg0) {
			collecterGS = null;
			collectServiceIsReady = false;
		}
	};

	private boolean referentielsServiceIsReady = false;

	private ServiceConnection referentielGSConnexion = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			referentielGS = ((ReferentielsService.ReferentielsServiceBinder) binder).getService();
			referentielsServiceIsReady = true;
			if (hasServicesReady())
				servicesIsReady();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			referentielGS = null;
			referentielsServiceIsReady = false;
		}
	};

	protected boolean mobytServiceIsReady = false;

	/**
	 * Protected so that subclasses can inspect or rebind the mobyt service, whose class comes from
	 * FacadeFactory.
	 */
	protected ServiceConnection mobytGSConnexion = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			mobytGS = ((HTTPMobytGenerator.HTTPMobytGeneratorServiceBinder) binder).getService();
			mobytServiceIsReady = true;
			if (hasServicesReady())
				servicesIsReady();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			mobytGS = null;
			mobytServiceIsReady = false;
		}
	};

	private boolean footerServiceIsReady;

	private ServiceConnection footerGSConnexion = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {

			// The binder type matches the Intent chosen in onCreate from the same flag; a mismatch
			// would throw ClassCastException here.
			if (useLocalPackage) {
				footerGS = ((LocalFooterGenerator.LocalFooterGeneratorServiceBinder) binder)
						.getService();
			} else {
				footerGS = ((MobyKFooterModuleGeneratorService.MBKComponentGeneratorServiceBinder) binder)
						.getService();
			}
			footerServiceIsReady = true;
			if (hasServicesReady())
				servicesIsReady();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			footerGS = null;
			footerServiceIsReady = false;
		}
	};

	private boolean headerServiceIsReady;

	private ServiceConnection headerGSConnexion = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {

			if (useLocalPackage) {
				headerGS = ((LocalHeaderGenerator.LocalHeaderGeneratorServiceBinder) binder)
						.getService();
			} else {
				headerGS = ((MobyKHeaderModuleGeneratorService.MobyKHeaderModuleGeneratorServiceBinder) binder)
						.getService();
			}
			headerServiceIsReady = true;
			if (hasServicesReady())
				servicesIsReady();

		}

		public void onServiceDisconnected(ComponentName arg0) {
			headerGS = null;
			headerServiceIsReady = false;
		}
	};

	private boolean bodyServiceIsReady;

	private ServiceConnection bodyGSConnexion = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {

			if (useLocalPackage) {
				bodyGS = ((LocalBodyGenerator.LocalBodyGeneratorServiceBinder) binder).getService();
			} else {
				bodyGS = ((MobyKBodyModuleGeneratorService.MobyKBodyModuleGeneratorServiceBinder) binder)
						.getService();
			}
			bodyServiceIsReady = true;
			if (hasServicesReady())
				servicesIsReady();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			bodyGS = null;
			bodyServiceIsReady = false;
		}
	};

	/**
	 * Checked by every connection callback and by onStart.
	 */
	protected boolean hasServicesReady() {
		return collectServiceIsReady && referentielsServiceIsReady
				&& mobytServiceIsReady && headerServiceIsReady
				&& footerServiceIsReady && bodyServiceIsReady;
	}

	/**
	 * Empty hook for subclasses. It can run more than once: after the sixth connection, on every
	 * later onStart while all services are bound, and after a reconnection.
	 */
	protected void servicesIsReady() {
	}

	/**
	 * Registre le service component generator au niveau de l'activite
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// FacadeFactory must be initialised here, before getMurService, getShareManager and
		// getMobytServiceClass are used below.
		FacadeFactory.initCustomClass(this);
		authManager = FacadeFactory.getMurService();
		authManager.enable(this);
		
		shareManager = FacadeFactory.getShareManager(this);

		// A single dialog, reused by showMessage. Its OK label is looked up at runtime by the
		// resource name "ok", and the button does nothing beyond the default dismiss.
		messageBox = new AlertDialog.Builder(this).create();
		messageBox.setButton(
				AlertDialog.BUTTON_POSITIVE,
				this.getString(getResources().getIdentifier("ok", "string",
						this.getPackageName())),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}

				});

		SCREEN_HEIGHT = getScreenHeight();
		SCREEN_WIDTH = getScreenWidth();

		this.geoPosition = new GeoPositionManager(this);
		geoPosition.startUpdateLocalisation();

		// Properties are read before the generator classes are chosen below, because
		// useLocalPackage decides those classes.
		ACTIVATE_ADDS = ApplicationUtils.getIntProperties(this,
				"mobyk.application.activateads") == 1;
		useLocalPackage = ApplicationUtils.getIntProperties(this,
				"mobyk.application.uselocalpackage") == 1;

		activateTrack = ApplicationUtils.getIntProperties(this,
				"mobyk.track.activate") >= 1;

		/**
		 * Service component having component generator interface.
		 */

		Intent intentAssociation = null;
		Intent bodyIntentAssociation = null;
		Intent headerIntentAssociation = null;

		// These class choices must agree with the binder casts in headerGSConnexion,
		// footerGSConnexion and bodyGSConnexion.
		if (useLocalPackage) {
			intentAssociation = new Intent(this, LocalFooterGenerator.class);
			bodyIntentAssociation = new Intent(this, LocalBodyGenerator.class);
			headerIntentAssociation = new Intent(this,
					LocalHeaderGenerator.class);

		} else {
			intentAssociation = new Intent(this,
					MobyKFooterModuleGeneratorService.class);
			bodyIntentAssociation = new Intent(this,
					MobyKBodyModuleGeneratorService.class);
			headerIntentAssociation = new Intent(this,
					MobyKHeaderModuleGeneratorService.class);

		}
		// bindService is asynchronous, so the service fields stay null until their
		// onServiceConnected callbacks run later on the main thread.
		bindService(headerIntentAssociation, headerGSConnexion,
				BIND_AUTO_CREATE);
		bindService(intentAssociation, footerGSConnexion, BIND_AUTO_CREATE);
		bindService(bodyIntentAssociation, bodyGSConnexion, BIND_AUTO_CREATE);

		Intent mobytIntentAssociation = new Intent(this,
				FacadeFactory.getMobytServiceClass());

		bindService(mobytIntentAssociation, mobytGSConnexion, BIND_AUTO_CREATE);

		Intent referentielIntentAssociation = new Intent(this,
				ReferentielsService.class);
		bindService(referentielIntentAssociation, referentielGSConnexion,
				BIND_AUTO_CREATE);

		Intent collectIntentAssociation = new Intent(this,
				CollectService.class);
		bindService(collectIntentAssociation, collectGSConnexion,
				BIND_AUTO_CREATE);

		filter = new IntentFilter();
		doAddReceiver();

		// The user id is persisted per activity preferences, while the device id is stored in the
		// static deviceId field shared by all instances.
		userId = loadUserId();
		deviceId = ApplicationUtils
				.loadDeviceId(getPreferences(0), getContentResolver());

		// If FIELD_ID_EXTRA is missing the field id defaults to 0. A null or empty string closes
		// the autocomplete overlay instead of filling it.
		keyboardsReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String newString = intent
						.getStringExtra("STRING_CHANGE_ACTION");
				int fieldId = intent.getIntExtra(
						"FIELD_ID_EXTRA", 0);

				receiveWorldAutoComplete(fieldId, newString);

			}
		};

		IntentFilter filter4 = new IntentFilter();
		filter4.addAction(AutoCompleteListView.CHANGE_STRING);
		registerReceiver(keyboardsReceiver, filter4);

		loaderReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {

				// Given filter5, any action other than START_LOADER is STOP_LOADER, so the else
				// branch only stops the loader.
				if (intent.getAction().equals(START_LOADER)) {
					showLoader();
				} else {
					stopLoader();
				}

			}
		};

		IntentFilter filter5 = new IntentFilter();
		filter5.addAction(START_LOADER);
		filter5.addAction(STOP_LOADER);
		registerReceiver(loaderReceiver, filter5);

		// Dispatches login, logout and profile-update broadcasts to the abstract hooks that
		// subclasses implement.
		murReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(MurUserSessionManager.LOGIN)) {
					receiveUserLogin();
				} else if (intent.getAction().equals(
						MurUserSessionManager.LOGOUT)) {
					receiveUserLogout();
				} else if (intent.getAction().equals(
						MurUserSessionManager.UPDATE_PROFILE)) {
					receiveUserUpdate();
				}
			}

		};

		IntentFilter filter6 = new IntentFilter();
		// add action
		filter6.addAction(MurUserSessionManager.LOGIN);
		filter6.addAction(MurUserSessionManager.LOGOUT);
		filter6.addAction(MurUserSessionManager.UPDATE_PROFILE);
		registerReceiver(murReceiver, filter6);

	}

	@Override
	public void onStart() {
		super.onStart();
		// When the activity restarts with all services still bound, no connection callback fires
		// again, so this check is what re-runs servicesIsReady. On first start the services are
		// usually not yet connected, and the callbacks handle it instead.
		if (hasServicesReady())
			servicesIsReady();
	}

	@Override
	public void onResume() {
		super.onResume();

		// onCreate already starts updates, so on first launch the start call is made twice, once
		// in onCreate and once here.
		geoPosition.startUpdateLocalisation();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Location updates pause while the activity is not in the foreground and resume in
		// onResume.
		geoPosition.stopUpdateLocalisation();
	}

	private String loadUserId() {
		// getPreferences(0) opens a private preferences file named after the concrete activity
		// class, so each subclass keeps its own stored id.
		SharedPreferences prefs = getPreferences(0);
		String id = prefs.getString(USER_ID, null);

		// On first run a key is generated and committed synchronously, and every later call
		// returns the same stored value.
		if (id == null) {
			id = ApplicationUtils.generateUserKey();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(USER_ID, id);

			edit.commit();
		}

		return id;
	}

	/**
	 * Ajoute les intents
	 */
	protected void doAddReceiver() {
		// MobyKBroadcastReceiver is given this activity as its listener and forwards media,
		// application-template and send-message broadcasts to it. removeReceiver undoes the
		// registration in onDestroy.
		filter.addAction(MobyKBroadcastReceiver.MEDIA);
		filter.addAction(MobyKBroadcastReceiver.APPLICATION_TEMPLATE);
		filter.addAction(MobyKBroadcastReceiver.SEND_MESSAGE);
		mMSReceiver = new MobyKBroadcastReceiver(this);
		registerReceiver(mMSReceiver, filter);
	}

	/**
	 * Faire une action quand on rejoint une application
	 * */
	protected void joinApplicationHandler() {

	}

	/**
	 * Désinscrit le receveur de messages
	 */
	protected void removeReceiver() {
		// Subclasses that override doAddReceiver to register something else should override this
		// to match, since onDestroy always calls it.
		unregisterReceiver(mMSReceiver);
	}

	public void onDestroy() {
		// Teardown order is: authentication disabled, location stopped and released, then all
		// receivers and six service bindings removed, and finally super.onDestroy.
		authManager.disable();

		if (geoPosition != null) {
			geoPosition.stopUpdateLocalisation();
			geoPosition = null;
		}
		removeReceiver();
		unbindService(footerGSConnexion);
		unbindService(referentielGSConnexion);
		unbindService(collectGSConnexion);
		unbindService(headerGSConnexion);
		unbindService(bodyGSConnexion);
		unbindService(mobytGSConnexion);
		unregisterReceiver(keyboardsReceiver);
		unregisterReceiver(murReceiver);
		unregisterReceiver(loaderReceiver);
		super.onDestroy();
	}

	private void receiveWorldAutoComplete(int fieldId, String newString) {
		// A non-empty string shows the overlay, and null or "" removes it.
		if (newString != null && !newString.equals("")) {

			// The overlay is created lazily and then reused. It is as wide as the screen, 160
			// scaled units high, placed 90 scaled units from the top, with a black background at
			// alpha 190 of 255.
			if (autoCompleteView == null) {
				autoCompleteView = new AutoCompleteListView(this);
				autoCompleteView.setBackgroundColor(Color.argb(190, 0, 0, 0));

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						SizeUtils.getScreenWidth(this), SizeUtils
								.getOptimalHeight(this, 160));
				params.topMargin = SizeUtils.getOptimalHeight(this, 90);
				container.addView(autoCompleteView, params);
			}
			autoCompleteView.loadListWithString(fieldId, newString);
		} else {

			clearAutoComplete();
		}
	}

	private void clearAutoComplete() {
		if (autoCompleteView != null) {
			autoCompleteView.clear();
			container.removeView(autoCompleteView);
			// Dropping the reference makes the next non-empty string build a new overlay.
			autoCompleteView = null;
		}
	}

	/**
	 * These wrappers only delegate to SizeUtils with this activity as context.
	 */
	@Deprecated
	public int getScreenWidth() {
		return SizeUtils.getScreenWidth(this);
	}

	@Deprecated
	public int getScreenHeight() {
		return SizeUtils.getScreenHeight(this);
	}

	@Deprecated
	public int getOptimalWidth(int nbr) {
		return SizeUtils.getOptimalWidth(this, nbr);
	}

	@Deprecated
	public int getOptimalHeight(int nbr) {
		return SizeUtils.getOptimalHeight(this, nbr);
	}

	public abstract HistoryStack getHistory();

	public abstract FilterVo getActionFilter();

	/**
	 * BodyModule Methods
	 */
	public abstract void executeAction(ActionVo action);

	public abstract ReferentielVo getReferentiel(int refId);

	public abstract MobytListVo getMobyts();

	public abstract void loadNextMobyts();

	public abstract String getBodyModuleId();

	public abstract ActionVo getLastCallModuleAction();

	public abstract String getContentOfBodyElementUid(String elementUid);

	public abstract BodyModuleView getBodyModule();

	public abstract HeaderModuleView getHeaderModule();

	public abstract  FooterModuleView getFooterModule();

	/**
	 * Called from murReceiver for the LOGIN, LOGOUT and UPDATE_PROFILE actions.
	 */
	protected abstract void receiveUserLogin();

	protected abstract void receiveUserLogout();

	protected abstract void receiveUserUpdate();

	public abstract boolean bodyIsRoot();

	public abstract void openAccessoryActivity(
			AccessoryViewInterface accessoryView);

	protected abstract void refreshUserProfileContentDisplay();

	public void receiveJoinApplication() {
		// The receive and load hooks below throw unless a subclass overrides them, so every hook
		// that a receiver or generator may invoke needs an override.
		throw new UnsupportedOperationException();
	}


	public void receiveFooterModule(FooterModuleFacade moduleFacade) {
		throw new UnsupportedOperationException();
	}

	public void receiveModule(ModuleFacade moduleFacade) {
		throw new UnsupportedOperationException();
	}

	public void receiveFooterModuleFacade(FooterModuleFacade moduleFacade) {
		throw new UnsupportedOperationException();
	}

	public void receiverSkin(int resoldId, String path) {
		throw new UnsupportedOperationException();
	}

	public void receiveLoginFailed() {
		throw new UnsupportedOperationException();
	}

	public void receiveHeaderModuleFacade(HeaderModuleFacade moduleFacade) {
		throw new UnsupportedOperationException();
	}

	public void receiveSubHeaderModuleFacade(SubHeaderModuleFacade facade) {
		throw new UnsupportedOperationException();
	}

	public void receiveBodyModuleFacade(ModuleFacade moduleFacade) {
		throw new UnsupportedOperationException();
	}

	public void receiveEmptyModuleFacade(EmptyModuleFacade moduleFacade) {
		throw new UnsupportedOperationException();
	}

	public void receiveCompleteMobytList() {
		throw new UnsupportedOperationException();
	}

	public void receiveApplicationIsUpdated() {
		throw new UnsupportedOperationException();
	}

	public void receiveUserApplications(ApplicationListVo applications) {
		throw new UnsupportedOperationException();
	}

	public void loadMediaPicker(String mediaUid) {
		throw new UnsupportedOperationException();
	}

	public void receiveSendMessage(String message) {
		// The only receive hook with default behaviour: the text is shown through the shared
		// message dialog.
		showMessage(message);
	}

	public boolean isWaitingABody() {
		// Relies on bodyGS being connected, which is guaranteed only once servicesIsReady has run.
		return bodyGS.isInActivity();
	}

	public Bitmap readSkin(String uid) {

		// In remote mode skins come from the media cache. In local-package mode they come from the
		// application assets.
		return !useLocalPackage ? MediaUtils.readBitmapFromCache(this, uid)
				: MediaUtils.readSkinFromAssetManager(this, uid);
	}

	public Bitmap readBitmap(String uid) {
		Bitmap skins = null;
		try {
			// Reads <cacheDir>/<uid>.img. It returns null when the file is absent, when
			// BitmapFactory cannot decode it, or when an exception is caught and printed.
			File f = new File(this.getCacheDir() + File.separator + uid
					+ ".img");
			if (f.exists()) {
				FileInputStream fo;
				fo = new FileInputStream(f);
				skins = BitmapFactory.decodeStream(fo);

				fo.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return skins;
	}

	public void showLoader() {
		// isLoading lets subclasses know a loader was requested even before the view exists.
		isLoading = true;

		// A single wrap-content LoaderView is added to container on first use and restarted on
		// later calls.
		if (load == null) {
			load = new LoaderView(this);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			container.addView(load, params);
		}
		load.startLoader();
	}

	public void stopLoader() {
		// The view stays attached to the layout and is only stopped, so showLoader can reuse it.
		isLoading = false;
		if (load != null) {
			load.stopLoader();
		}
	}

	AlertDialog messageBox;

	public void showMessage(String message) {
		// While the dialog is visible, any new message is dropped rather than replacing the one on
		// screen.
		if (!messageBox.isShowing()) {
			messageBox.setMessage(message);

			messageBox.show();
		}

	}

	public Location getUserPosition() {
		// geoPosition is set to null in onDestroy, so this is only usable between onCreate and
		// onDestroy.
		return geoPosition.getActualLocation();
	}

	public MurAuthentificationAdapter getAuthenticateService() {
		return this.authManager;
	}

	public boolean validBodyForm(List<? extends FormActionVo> remplaceMapping) {
		// With no body module there is no form, so validation passes.
		if (this.getBodyModule() != null)
			return this.getBodyModule().validForm(remplaceMapping);
		return true; // not a form
	}

	public boolean validBodyElements(List<String> componentToValidList) {
		if (this.getBodyModule() != null)
			return this.getBodyModule().validElements(componentToValidList);
		return true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i("test", "LOW MEMORY USAGE");
		// On low memory the body module's media cache is cleared, if a body module exists.
		if (getBodyModule() != null)
			getBodyModule().getMediaLoader().clearCache();

	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the trim level is logged. No memory is released at this point.
		Log.i("test", "TRIM MEMORY" + level);

	}

}
