/*
 * Fetches mobyt lists for a filter through a request task, caches them by action and mobyt, and
 * reports each outcome by broadcast. Callers bind, call getMobytFamilyWithFields for a first page
 * or getNextMobyt for a further page, then read getResult when MOBYT_LIST_FACADE arrives. Starting
 * a request detaches and cancels the previous task, so only the latest task has this service as
 * its delegate. That task calls back receiveResult or receiveError, which merge into the shared
 * mobyts field. A collected-mobyt broadcast empties the whole cache.
 */
package com.zenravel.client.android.mobyk.services.generator.http;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.action.filter.FilterVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.services.GeoPositionManager;
import com.zenravel.client.android.mobyk.services.collect.CollectFormManager;
import com.zenravel.client.android.mobyk.services.generator.api.MobytGeneratorInterface;
import com.zenravel.client.android.mobyk.services.requestManager.MobytRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.connector.ConnectorProdSearchRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.connector.ConnectorSearchRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.connector.MobytSearchConnectorRequestTask;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HTTPMobytGenerator extends Service implements MobytGeneratorInterface, RequestTaskDelegate{

	private static final String TAG = HTTPMobytGenerator.class.getName();

	protected MobytListVo mobyts;
	private FilterVo actualFilter;
	/**
	 * receiveResult empties the map only when it holds more than 10 entries before its put, so the
	 * map reaches at most 11 entries, then drops back to one.
	 */
	private static int MAX_CACHE_MOBYT_LIST = 10;

	private BroadcastReceiver clearCacheBroadcastReceiver;
	
	private final IBinder mBinder = new HTTPMobytGeneratorServiceBinder();
	MobytRequestTask task;

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
	public class HTTPMobytGeneratorServiceBinder extends Binder {
		public HTTPMobytGenerator getService() {
			return HTTPMobytGenerator.this;
		}
	}
	GeoPositionManager geoPosition;
	@Override
	public void onCreate() { //Only once
		super.onCreate();
		geoPosition = new GeoPositionManager(this);

		// Collecting a mobyt empties the whole cache, so later requests go through a task instead
		// of returning cached lists.
		clearCacheBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				clearAllCache();
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CollectFormManager.USER_COLLECTED_MOBYT_INTENT);
		registerReceiver(clearCacheBroadcastReceiver, intentFilter);


	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { //Each time action is called
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() { //Only once
		unregisterReceiver(clearCacheBroadcastReceiver);
		geoPosition.stopUpdateLocalisation();
		// Clearing the delegate stops the cancelled task from keeping a reference to this
		// destroyed service.
		if(task != null){
			task.cancel(true);
			task.delegate = null;
			task = null;
		}
		super.onDestroy();
	}

	@Override
	public void getMobytFamilyWithFields(int appId, int famId, Integer[] mobytFields, Integer[] profileFields, FilterVo filter, int roleId) {
		if(task != null){
			task.delegate = null;
			task.cancel(true);
			task = null;
		}
		// actualFilter must be set before generateKey, which reads it; mobyts is reset so
		// receiveResult treats the coming result as a first page.
		actualFilter = filter;
		mobyts = null;
		if(ApplicationUtils.mobytCacheIsActivate(this) && cache.containsKey(generateKey())){
			mobyts = cache.get(generateKey());
			// On a cache hit the broadcast carries an empty payload; listeners read the cached
			// list through getResult.
			Parcelable [] parcelableValue = new Parcelable[0];
			doBroadcast(AppCommand.MOBYT_LIST_FACADE, parcelableValue);
		}else{
			getMobytFamilyWithFields(appId, famId, mobytFields, profileFields, filter, 0, roleId, null);
		}
	}
	/**
	 * Chooses the task type. With a connector uid: production uses ConnectorProdSearchRequestTask,
	 * non-production offline uses ConnectorSearchRequestTask, non-production online uses
	 * MobytSearchConnectorRequestTask. Without one, MobytRequestTask is used.
	 */
	private void getMobytFamilyWithFields(int appId, int famId, Integer[] mobytFields, Integer[] profileFields, FilterVo filter, int start, int roleId, String nextToken) {
		if(task != null){
			task.delegate = null;
			task.cancel(true);
			task = null;
		}
		//IS CONNECTOR ACTION ?
		if(filter.getConnectorAction() != null && filter.getConnectorAction().getConnectorUid() != null){

			// Only the text "false", in any case, turns a flag off; every other value counts as
			// true.
			boolean isProduction = ApplicationUtils.getProperties(this, "mobyk.application.isProduction").equalsIgnoreCase("false") ? false : true;
			if(!isProduction){
				boolean isOnline = ApplicationUtils.getProperties(this, "connector.online").equalsIgnoreCase("false") ? false : true;
				if(!isOnline){
					task = new ConnectorSearchRequestTask(this, nextToken);
				}else{
					task = new MobytSearchConnectorRequestTask(this, nextToken);
				}
			}else{
				task = new ConnectorProdSearchRequestTask(this, nextToken);	
			}
		}else{
			task = new MobytRequestTask(this);
		}
		// The delegate must be set before getMobyts so results come back to receiveResult or
		// receiveError.
		task.delegate = this;
		task.getMobyts(appId, famId, start, mobytFields, profileFields, filter, roleId, geoPosition.getActualLocation());
	}
	private String generateKey() {
		// For example, action id "42" with mobyt uid 5 gives "42/5", and without a mobyt it gives
		// "42".
		return actualFilter.getMobyt() != null ? actualFilter.getActionId() + "/" + actualFilter.getMobyt().getUid() : actualFilter.getActionId();
	}
	@Override
	public void getNextMobyt(int appId, MobytListVo mobyts, Integer[] mobytFields, Integer[] profileFields, FilterVo filter, int roleId) {
		// Keeping the caller's list makes receiveResult append to it. The start offset is its
		// current size: with 20 mobyts loaded, the next page starts at 20, passing along the
		// list's next token.
		this.mobyts =  mobyts;
		actualFilter = filter;
		getMobytFamilyWithFields(appId, mobyts.getFamId(), mobytFields, profileFields, filter,  mobyts.getMobytList().size(), roleId,mobyts.getNextToken());
	}

	@Override
	public void receiveResult(String msgType, Object result) {
		// A first page replaces mobyts and later pages are appended. The cache then stores this
		// same list object under the current key.
		if(mobyts == null){
			mobyts =  (MobytListVo)result;//FIRST
		}else{
			mobyts.addMobyts((MobytListVo)result);
		}
		if(mobyts != null){
			if(cache.size() > MAX_CACHE_MOBYT_LIST){
				cache.clear();
			}
			if(ApplicationUtils.mobytCacheIsActivate(this)){
				cache.put(generateKey(), mobyts);
			}	
		}
		// The list broadcast is sent on every call, including the null result passed by
		// receiveError.
		Parcelable [] parcelableValue = new Parcelable[0];
		doBroadcast(AppCommand.MOBYT_LIST_FACADE, parcelableValue);
	}
	@Override
	public MobytListVo getResult() {
		return mobyts;
	}
	@Override
	public void clearResult() {
		mobyts = null;
	}	
	@Override
	public void receiveError(String msgType, RequestTask.RequestTaskErrorType error) {
		Parcelable [] parcelableValue = new Parcelable[0];
		doBroadcast(AppCommand.MOBYT_LIST_FACADE_ERROR, parcelableValue);
		receiveResult(msgType,null);
	}
	/**
	 * Copies the parcelables into the "object" extra, puts the command under "opcode", and sends
	 * on the command's filter action. Exceptions are printed, not thrown to the task callback.
	 */
	public void doBroadcast(AppCommand command, Parcelable [] parcelableValue) {
		Intent intent = new Intent(command.getFilter());
		ArrayList<Parcelable> parcelableObject = new ArrayList<Parcelable>();
		if(parcelableValue != null){
			for(int i=0; i<parcelableValue.length; i++){
				parcelableObject.add(parcelableValue[i]);	
			}
		}
		try{
			intent.putParcelableArrayListExtra("object", parcelableObject);
			intent.putExtra("opcode", command);
			sendBroadcast(intent);	
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	Map<String, MobytListVo> cache = new HashMap<String, MobytListVo>(); 
	@Override
	public void clearCache(FilterVo filter) {
		actualFilter = filter;
		cache.remove(generateKey());

	}
	@Override
	public void clearAllCache() {
		cache.clear();
	}	

}
