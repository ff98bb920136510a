/*
 * Runs one mobyt family's connector search through ConnectorRequestTask, authenticated with the
 * current session token, and turns the response into a MobytListVo for the delegate. Unlike the
 * local variant, the family list comes asynchronously from MobytFamiliesRequestTask. Its callback
 * calls executeConnector for each family whose uid equals famId, and executeConnector's own
 * callback maps the JSON mobyts through beforeAddMobyt. An error at either stage becomes
 * CONNEXION_ERROR through makeError.
 */
package com.zenravel.client.android.mobyk.services.requestManager.connector;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.zenravel.appconnector.model.mobyt.family.MobytFamiliesVo;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.task.ConnectorRequestTask;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.appconnector.mobyk.ConnectorAction;
import com.zenravel.client.android.mobyk.object.action.filter.FilterVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.services.requestManager.MobytFamiliesRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.MobytRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.RequestParamFactory;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.pojo.response.MakeSearchReponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * This class executes the connector request of a specific family (@see MobytFamilyVo)
 * and then parses the result to the corresponding MobytVo objects.
 */
public class ConnectorSearchRequestTask extends MobytRequestTask {

	private final String TAG = "ConnectorSearchRequestTask";
	/**
	 * Set by getMobyts and read by both callbacks to log elapsed time.
	 */
	private Date t0;

	/**
	 * Paging token fixed at construction and passed to RequestParamFactory for every search.
	 */
	private String tokenPaginate;

	public ConnectorSearchRequestTask(Context context, String tokenPaginate) {
		super(context);
		this.tokenPaginate = tokenPaginate;
	}

	/**
	 * filterVo and its connector action must be non-null, since they are dereferenced for logging
	 * before any request starts.
	 */
	@Override
	public void getMobyts( final int appId,final int famId,final int start,final int max,final Integer[] requiredPropetiesId,final Integer[] proposalPropetiesId,final FilterVo filterVo,final int order,final Location location) {
		t0 = new Date();
		Log.d(TAG,"[getMobyts] connectorUid: "+filterVo.getConnectorAction().getConnectorUid());
		MobytFamiliesRequestTask mobytFamiliesRequestTask = new MobytFamiliesRequestTask(context);
		// The delegate is assigned before listMobytFamilies is called, so the callback is in place
		// when the families arrive.
		mobytFamiliesRequestTask.delegate = new RequestTaskDelegate() {
			@Override
			public void receiveResult(String methodName, Object result) {
				Log.d(TAG,"[listMobytFamilies] finished, time: "+(new Date().getTime()-t0.getTime()) + " ms");
				MobytFamiliesVo mobytFamiliesVo = (MobytFamiliesVo)result;
				// There is no break, so every family with a matching uid starts its own connector
				// run; if none matches, nothing is reported.
				for(MobytFamilyVo mobytFamily : mobytFamiliesVo.getMobytFamilies()){
					if(famId == mobytFamily.getFamilyAttribute().getUid()){
						executeConnector(appId,mobytFamily, start, max, filterVo,location);
					}
				}
			}
			@Override
			public void receiveError(String methodName, RequestTask.RequestTaskErrorType error) {
				// A failed family lookup is reported the same way as a failed search.
				makeError(RequestTask.RequestTaskErrorType.CONNEXION_ERROR);
			} 
		};
		Log.d(TAG,"[listMobytFamilies] appId: "+appId);
		mobytFamiliesRequestTask.listMobytFamilies(appId);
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

	private void executeConnector(final int appId,final MobytFamilyVo mobytFamily,final int start,final int max,FilterVo filterVo,Location location){
		ConnectorAction action = filterVo.getConnectorAction();
		RequestParam requestParam = RequestParamFactory.buildParams(action, tokenPaginate,location);
		// The auth token is read when the families arrive, not when getMobyts was called.
		ConnectorRequestTask connectorRequestTask = new ConnectorRequestTask(appId, action.getConnectorUid(),MobyKActivity.currentTokenAuth, requestParam, mobytFamily);
		// Lets the connector task fetch account settings through the HTTP setting request.
		connectorRequestTask.setSettingService(new ConnectorSettingAccountRequest(context));
		connectorRequestTask.setRequestDelegate(new com.zenravel.appconnector.task.generic.RequestTaskDelegate() {
			@Override
			public void receiveResult(String jsonData, Object result) {
				// Elapsed time includes the family lookup as well as the search itself.
				Log.d(TAG,"[getMobyts] Finished, time: "+(new Date().getTime()-t0.getTime()) + " ms");
				MakeSearchReponse makeSearchReponse = (MakeSearchReponse)result;
				List<MobytVo> mobyts = new ArrayList<MobytVo>();
				// The page is keyed by the family uid and the requested start offset.
				MobytListVo mobytListVo = new MobytListVo(mobytFamily.getFamilyAttribute().getUid(), start);
				for(JSONObject jsonMobyt : (List<JSONObject>) makeSearchReponse.getMobyts()){
					// Each JSON object becomes a MobytVo and passes through the override hook
					// before it is added.
					mobyts.add(beforeAddMobyt(new MobytVo(jsonMobyt)));
				}
				mobytListVo.pushMobyts(mobyts);
				// The count is parsed from its text form, so 42 becomes "42" and then 42; a null
				// count throws NumberFormatException.
				mobytListVo.setCountTotal(Integer.parseInt(""+makeSearchReponse.getNumberResults()));
				mobytListVo.setNextToken(makeSearchReponse.getNextToken());
				mobytListVo.setPreviousToken(makeSearchReponse.getPreviousToken());
				// With no delegate set, the result is discarded.
				if(delegate!=null)
					delegate.receiveResult("search/execute", mobytListVo);
			}

			@Override
			public void receiveError(String methodName, com.zenravel.appconnector.task.generic.RequestTask.RequestTaskErrorType arg1) {
				// The library's error detail is dropped in favour of CONNEXION_ERROR.
				makeError(RequestTask.RequestTaskErrorType.CONNEXION_ERROR);
			}
		});
		// start and max set the page window requested from the connector.
		connectorRequestTask.executeTask(start, max);
	}

}
