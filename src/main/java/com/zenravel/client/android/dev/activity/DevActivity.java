/*
 * Dev-mode home screen. On creation it registers a receiver for application-list and login-failure
 * broadcasts, shows the application list, and then either signs in with credentials kept in its
 * private preferences or slides up the signing form. Signing in saves the credentials and copies
 * them into static fields of MBKMobydwarfIntentService. It then starts service requests whose
 * reply arrives through receiveUserApplications. A login failure reopens the form with a message,
 * and logout asks the service to exit and reopens the form. Picking an application stores its id
 * statically and opens DevSnapshotActivity.
 */
package com.zenravel.client.android.dev.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.zenravel.client.android.dev.view.AppListView;
import com.zenravel.client.android.dev.view.SigningView;
import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiverListener;
import com.zenravel.client.android.mobyk.object.applications.ApplicationListVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.client.android.mobyk.services.mobydwarf.MBKMobydwarfIntentService;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************
 * 
 *	Activité par défaut du mode de développement du projet.
 *
 *	Elle gère la connexion de l'utilisateur et affiche la liste de ses applications.
 *	
 */

public class DevActivity extends Activity implements
                  MobyKBroadcastReceiverListener
{

	private static final String TAG = "DevActivity";

	/**
	 * Preference keys for the last credentials entered. signForm writes them, and onCreate,
	 * receiveLoginFailed and logout read them back.
	 */
	public static final String USER_PASSWORD = "mobyk.user.password";
	public static final String USER_LOGIN = "mobyk.user.login";

	public static final boolean USE_LOCAL_APP_LIST = false;

	protected RelativeLayout container;

	//--> Constantes
	public static final int ANIMATION_DEFAULT_DURATION = 500;

	AppListView appListView;
	/**
	 * Stays null until the form is first needed and is then reused. signForm uses the null check
	 * to choose between animating the form away and requesting applications at once.
	 */
	SigningView signingView;

	/**
	 * Registered in doAddReceiver during onCreate and unregistered in onDestroy. It hands the
	 * broadcasts it receives back to this activity as its listener.
	 */
	protected MobyKBroadcastReceiver mMSReceiver;
	/** Item "Intent Filter" du broadcast */
	protected IntentFilter filter;

	// Message box 
	AlertDialog messageBox;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// MESSAGE BOX
		messageBox = new AlertDialog.Builder(this).create();
		// The OK button only closes the dialog. showMessage reuses this one dialog for every
		// message.
		messageBox.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(R.string.ok), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// nothing
			}
		});

		//--> Gestion du BroadCastReceiver
		this.filter = new IntentFilter();
		// The receiver is registered before signForm below can start the service requests, so
		// their replies reach this activity.
		doAddReceiver();	
		super.onCreate(savedInstanceState);	

		// On instancie le conteneur principal global à toute l'appli
		this.container = new RelativeLayout(this);
		this.container.setBackgroundColor(Color.parseColor("#161616"));
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this));
		this.setContentView(this.container, layout);

		appListView = new AppListView(this);
		RelativeLayout.LayoutParams appListViewLayoutParam = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this));
		this.container.addView(appListView, appListViewLayoutParam);
		// The list is drawn before any data exists. receiveUserApplications fills it later.
		appListView.draw();

		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		String login = preferences.getString(DevActivity.USER_LOGIN, null);
		String password = preferences.getString(DevActivity.USER_PASSWORD, null);
		// Only a complete stored pair signs in automatically. If just one value is stored, it is
		// used to prefill the form instead.
		if (login != null && password != null) {
			this.signForm(login, password);
		}else {
			this.runSigningDevMode(login, password);
		}
		MobyKActivity.deviceId = ApplicationUtils.loadDeviceId(getPreferences(MODE_PRIVATE), this.getContentResolver());

	}



	/**********************************************************************************************************************
	 * METHODES
	 ***********************************************************************************************************************/	

	private void runSigningDevMode(String login, String password) {
		// The form is built and prefilled only once. When it is reused, its fields keep their last
		// contents and the login and password passed in are ignored.
		if (signingView == null) {
			signingView = new SigningView(this);
			signingView.draw();
			if (login != null) {
				signingView.login.setText(login);
			}
			if (password != null) {
				signingView.password.setText(password);
			}
			// Shows the name of the server held in preferences. onActivityResult reloads it after
			// ChooseServerActivity returns.
			signingView.server.setText(PreferenceUtils.loadServerId(this).getName());
		}				
		// signForm detaches the form, so it has to be added back here. The parent check stops a
		// second addView, which Android rejects with an IllegalStateException.
		if (signingView.getParent() == null) {                
			RelativeLayout.LayoutParams layoutLateral = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this));
			this.container.addView(this.signingView, layoutLateral);
		}
		AnimationUtils.animateTranslateUp(this.signingView, DevActivity.ANIMATION_DEFAULT_DURATION, null);	
	}

	public void signForm(String login, String password) {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DevActivity.USER_LOGIN, login);
		editor.putString(DevActivity.USER_PASSWORD, password);
		// commit writes before it returns, so a later receiveLoginFailed or logout reads these
		// values back.
		editor.commit();		
		// The service's static credentials are also read by DevSnapshotActivity when it asks for
		// an authentication token.
		MBKMobydwarfIntentService.login = login;
		MBKMobydwarfIntentService.password = password;
		if(this.signingView != null){
			// While the form is on screen, the application request waits until its slide-away
			// animation ends.
			AnimationUtils.animateBackToUp(this.signingView, DevActivity.ANIMATION_DEFAULT_DURATION, new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {		
					DevActivity.this.runAppDevMod();
				}
			});
			// The form is detached right after the animation starts. runSigningDevMode adds it
			// again when it is next needed.
			this.container.removeView(this.signingView);
		}else {
			// No form has been built, as with the automatic sign-in from onCreate, so the request
			// starts at once.
			runAppDevMod();
		}
	}

	@Override
	public void receiveLoginFailed() {
		// Reads back the values signForm saved. They only reach the form if it is being built for
		// the first time.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		String login = preferences.getString(DevActivity.USER_LOGIN, null);
		String password = preferences.getString(DevActivity.USER_PASSWORD, null);		
		this.runSigningDevMode(login, password);
		this.showMessage(this.getString(R.string.wrong_login));
	}

	private void runAppDevMod() {
		// The clearing intent is started before the fetch intent. refresh and logout keep the same
		// order.
		startService(MBKMobydwarfIntentService.clearWaitingRequest(this));
		startService(MBKMobydwarfIntentService.getUserApplications(this));

	}

	public void refresh() {
		// The view gets null before the new request is sent. receiveUserApplications supplies the
		// fresh list when it arrives.
		appListView.updateApplications(null);
		startService(MBKMobydwarfIntentService.clearWaitingRequest(this));
		startService(MBKMobydwarfIntentService.getUserApplications(this));
	}

	public void logout() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		// Stored credentials are not removed at logout, so the next onCreate signs in
		// automatically again.
		String login = preferences.getString(DevActivity.USER_LOGIN, null);
		String password = preferences.getString(DevActivity.USER_PASSWORD, null);	
		startService(MBKMobydwarfIntentService.clearWaitingRequest(this));
		startService(MBKMobydwarfIntentService.getExitIntent(this));
		appListView.updateApplications(null);
		this.runSigningDevMode(login, password);
	}

	private void getLocaleApplications(){

		String appListString = this.getResources().getString(R.string.app_list);
		try{
			JSONObject appListJson = new JSONObject(appListString);
			ApplicationListVo appListVo = new ApplicationListVo(appListJson);
			appListView.updateApplications(appListVo.getApplicationList());
		}catch(JSONException e){
			// A parse failure is only printed, and the list view is left untouched.
			e.printStackTrace();
		}
	}

	/******* COMM **************/

	@Override
	public void receiveJoinApplication() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveUserApplications(ApplicationListVo applicationListVo) {
		// Reached through the USER_APPLICATIONS action registered in doAddReceiver.
		appListView.updateApplications(applicationListVo.getApplicationList());
	}

	@Override
	public void receiveFooterModule(FooterModuleFacade moduleFooter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveModule(ModuleFacade moduleFacade) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveFooterModuleFacade(FooterModuleFacade footerFacade) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveHeaderModuleFacade(HeaderModuleFacade headerFacade) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveBodyModuleFacade(ModuleFacade module) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveCompleteMobytList() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveEmptyModuleFacade(EmptyModuleFacade module) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveApplicationIsUpdated() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveMobytListFacadeError() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiverSkin(int skinId, String skinPath) {
		throw new UnsupportedOperationException();
	}

	public void selectApp(int appId) {
		// DevSnapshotActivity reads this static id for both its authentication and snapshot
		// requests.
		MobyKActivity.currentApplicationId = appId;
		Intent intent = new Intent(this, DevSnapshotActivity.class);
		startActivity(intent);
	}

	@Override
	public void receiveSubHeaderModuleFacade(SubHeaderModuleFacade modules) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveSendMessage(String msg) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void receiveReferentiel(ReferentielListVo referentielListFacade) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void loadMediaPicker(String action) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void executePostAction() {
		throw new UnsupportedOperationException();
	}

	public void showMessage(String message) {
		// While the dialog is showing, a new message is dropped rather than replacing the one on
		// screen.
		if(!messageBox.isShowing()) {
			messageBox.setMessage(message);
			messageBox.show();
		}
	}

	/**********************************************************************************************************************
	 * METHODES DE GESTION COMMUNES AUX ACTIVITY	
	 ***********************************************************************************************************************/	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 69 equals ChooseServerActivity.ACTIVITY_REQUEST_CODE. The result code and data are
		// ignored, and the server name is simply reloaded from preferences.
		case 69:
			signingView.server.setText(PreferenceUtils.loadServerId(this).getName());
			break;
		default:
			break;
		}
	}

	/**********************************************************************************************************************
	 * GESTION DU CYCLE DE VIE DE L'ACTIVITE	
	 ***********************************************************************************************************************/	

	/*************** BROADCAST RECEIVER *********************/
	private void doAddReceiver(){
		// Only these two actions are registered on the filter.
		this.filter.addAction(MobyKBroadcastReceiver.USER_APPLICATIONS);
		this.filter.addAction(MobyKBroadcastReceiver.LOGIN_FAILED);
		mMSReceiver = new MobyKBroadcastReceiver(this);
		this.registerReceiver(this.mMSReceiver, this.filter);
	}

	protected void removeReceiver(){
		this.unregisterReceiver(this.mMSReceiver);
	}

	@Override
	public void onDestroy(){
		// The receiver is released and the service is asked to exit before the activity's own
		// teardown.
		removeReceiver();	
		this.startService(MBKMobydwarfIntentService.getExitIntent(this));
		super.onDestroy();
	}

	@Override
	public void onStart(){
		super.onStart();

	}

	@Override
	public void onStop(){
		super.onStop();

	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
