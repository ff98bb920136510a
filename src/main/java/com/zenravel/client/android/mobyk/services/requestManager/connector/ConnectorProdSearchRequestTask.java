/*
 * Runs one mobyt family's connector search on the device and turns the search response into a
 * MobytListVo for the delegate, with both the family list and the connector setting read as JSON
 * from app properties. getMobyts loads the families, picks the first whose uid equals famId and
 * passes it to executeConnector. executeConnector builds the request, adds custom parsers, the
 * customiser and a remote setting service, then starts a ConnectorLocalRequestTask whose callback
 * maps each JSON mobyt through beforeAddMobyt. Failures while loading, building or running are
 * reported as CONNEXION_ERROR through makeError.
 */
package com.zenravel.client.android.mobyk.services.requestManager.connector;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.appconnector.model.mobyt.family.MobytFamiliesVo;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.appconnector.task.ConnectorLocalRequestTask;
import com.zenravel.appconnector.task.generic.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.appconnector.mobyk.ConnectorAction;
import com.zenravel.client.android.mobyk.object.action.filter.FilterVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.services.requestManager.MobytRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.RequestParamFactory;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.pojo.response.MakeSearchReponse;
import com.zenravel.parser.builder.ICustomParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class executes the connector request of a specific family (@see MobytFamilyVo)
 * locally and then parses the result to the corresponding MobytVo objects according to the runtime params (@see IMobytCustomiser).
 */
public class ConnectorProdSearchRequestTask extends MobytRequestTask {

	private final String TAG = "ConnectorProdSearchRequestTask";
	/**
	 * Set by getMobyts and read in the result callback to log elapsed time, so a second call
	 * before the first result arrives moves the start point.
	 */
	private Date t0;

	/**
	 * Paging token fixed at construction and passed to RequestParamFactory on every search this
	 * instance runs.
	 */
	private String tokenPaginate;

	public ConnectorProdSearchRequestTask(Context context, String tokenPaginate) {
		super(context);
		this.tokenPaginate = tokenPaginate;
	}

	/**
	 * filterVo and its connector action must be non-null: the log line dereferences both before
	 * the try block, so a null throws here instead of going through makeError.
	 */
	@Override
	public void getMobyts( final int appId,final int famId,final int start,final int max,final Integer[] requiredPropetiesId,final Integer[] proposalPropetiesId,FilterVo filterVo,final int order,final Location location) {
		t0 = new Date();
		Log.d(TAG,"[getMobyts] connectorUid: "+filterVo.getConnectorAction().getConnectorUid());
		try {
			MobytFamiliesVo mobytFamiliesVo = loadMobytFamilies();
			// A missing or empty "mobytFamiliesVo" property ends the call with CONNEXION_ERROR and
			// no search is run.
			if(mobytFamiliesVo == null){
				makeError(RequestTask.RequestTaskErrorType.CONNEXION_ERROR);
				return;
			}
			// The break means only the first family with a matching uid is searched; if none
			// matches, neither the delegate nor makeError is called.
			for(MobytFamilyVo mobytFamily : mobytFamiliesVo.getMobytFamilies()){
				if(famId == mobytFamily.getFamilyAttribute().getUid()){
					executeConnector(appId,mobytFamily,start, max, filterVo,location);
					break;
				}
			}
		} catch (JSONException e) {
			// Reached when the stored families text is not valid JSON; executeConnector catches
			// its own exceptions.
			e.printStackTrace();
			makeError(RequestTask.RequestTaskErrorType.CONNEXION_ERROR);
		}
	}

	/**
	 * Hook to execute an action 
	 * on the mobyt before it is added to the result list. 
	 * By default it do nothing. To customize behavior 
	 * of a prod search client, you should probably override this function.
	 * @param mb 
	 * 
	 * @return MobytVo
	 */
	protected MobytVo beforeAddMobyt(MobytVo mb){
		return mb;
	}

	/**
	 * Runs the connector locally with settings read from app properties. Any exception while
	 * building or starting the task is printed and reported as CONNEXION_ERROR.
	 */
	private void executeConnector(final int appId,final MobytFamilyVo mobytFamily,final int start,final int max,FilterVo filterVo,Location location){
		try {
			ConnectorAction action = filterVo.getConnectorAction();
			// Request parameters combine the filter's connector action, this task's paging token
			// and the device location.
			RequestParam requestParam = RequestParamFactory.buildParams(action, tokenPaginate,location);
			ICustomDelegate customDelegate= FacadeFactory.getCustomDelegate(context);
			// Returns null when no setting is stored for this connector uid, and that null is
			// handed to the task as is.
			ConnectorSetting setting = loadConnectorSetting(action.getConnectorUid());
			ConnectorLocalRequestTask connectorProdSearchRequestTask = new ConnectorLocalRequestTask(appId,setting, requestParam, customDelegate);
			connectorProdSearchRequestTask.setMappingFamily(mobytFamily);
			connectorProdSearchRequestTask.setCustomParser(loadCustomParser());
			connectorProdSearchRequestTask.setMobytCustomiser(loadMobytCustomiser());
			// The task can fetch account settings from the remote API through this HTTP-backed
			// service.
			connectorProdSearchRequestTask.setSettingService(new ConnectorSettingAccountRequest(context));
			connectorProdSearchRequestTask.setRequestDelegate(new RequestTaskDelegate() {
				@Override
				public void receiveResult(String methodName, Object result) {
					// Elapsed time covers everything since getMobyts started, including the family
					// lookup.
					Log.d(TAG,"[getMobyts] Finished, time: "+(new Date().getTime()-t0.getTime()) + " ms");
					// The result is cast directly to MakeSearchReponse, and getMobyts() is treated
					// as a list of JSONObject.
					MakeSearchReponse makeSearchReponse = (MakeSearchReponse)result;
					List<MobytVo> mobyts = new ArrayList<MobytVo>();
					// The list is keyed by the family uid and the start offset of this page.
					MobytListVo mobytListVo = new MobytListVo(mobytFamily.getFamilyAttribute().getUid(), start);
					for(JSONObject jsonMobyt : (List<JSONObject>) makeSearchReponse.getMobyts()){
						// Each JSON object becomes a MobytVo and passes through the hook, so a
						// subclass can alter or replace every item before it is added.
						mobyts.add(beforeAddMobyt(new MobytVo(jsonMobyt)));
					}
					mobytListVo.pushMobyts(mobyts);
					// The count is turned into text and parsed back, so 42 becomes "42" and then
					// 42; a null count gives "null" and throws NumberFormatException.
					mobytListVo.setCountTotal(Integer.parseInt(""+makeSearchReponse.getNumberResults()));
					mobytListVo.setNextToken(makeSearchReponse.getNextToken());
					mobytListVo.setPreviousToken(makeSearchReponse.getPreviousToken());
					// With no delegate set, the built page is discarded.
					if(delegate!=null)
						delegate.receiveResult("search/execute", mobytListVo);
				}
				@Override
				public void receiveError(String arg0, com.zenravel.appconnector.task.generic.RequestTask.RequestTaskErrorType arg1) {
					// The library's error type is dropped and every task failure is reported as
					// CONNEXION_ERROR.
					makeError(RequestTask.RequestTaskErrorType.CONNEXION_ERROR);
				}
			});
			// start and max set the page window the local task fetches.
			connectorProdSearchRequestTask.executeTask(start,max);
		} catch (Exception e) {
			e.printStackTrace();
			makeError(RequestTask.RequestTaskErrorType.CONNEXION_ERROR);
		}
	}

	private HashMap<Integer, ICustomParser> loadCustomParser() {
		return  FacadeFactory.loadCustomParser(context);
	}

	private ConnectorSetting loadConnectorSetting(String connectorUid) throws JSONException {
		// The property key is the prefix plus the uid, so connector uid "abc" reads
		// "connector.setting.abc"; the stored JSON must hold a "connector" object or getJSONObject
		// throws.
		String connectorSettingJson = ApplicationUtils.getProperties(context, "connector.setting."+connectorUid);
		if(connectorSettingJson != null && connectorSettingJson.length() > 0){
			return new ConnectorSetting(new JSONObject(connectorSettingJson).getJSONObject("connector"));
		}
		else{
			Log.w(TAG, "No ConnectorSetting found");
			return null;
		}	
	}

	private MobytFamiliesVo loadMobytFamilies() throws JSONException {
		String mobytFamiliesJson = ApplicationUtils.getProperties(context, "mobytFamiliesVo");
		if(mobytFamiliesJson != null && mobytFamiliesJson.length() > 0){
			return new MobytFamiliesVo(new JSONObject(mobytFamiliesJson));
		}
		else{
			return null;
		}	
	}

	private IMobytCustomiser loadMobytCustomiser() {
		try {
			// Any exception from the factory yields a null customiser, and only a warning is
			// logged.
			return FacadeFactory.loadMobytCustomiser(context);
		} catch (Exception e) { 
			Log.w(TAG, "No MobytCustomiser found");
		}
		return null;
	}

}
