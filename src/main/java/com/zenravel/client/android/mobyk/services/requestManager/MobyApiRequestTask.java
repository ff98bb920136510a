/*
 * Unwraps the API's standard envelope for every task that extends this class. The response text is
 * parsed into a RequestResultVo, and its result goes to makeSuccess or the failure goes to
 * makeError.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.zenravel.client.android.mobyk.object.RequestResultVo;

import org.json.JSONException;
import org.json.JSONObject;

public class MobyApiRequestTask extends RequestTask {

	public MobyApiRequestTask(Context context) {
		super(context);

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null body and a false success flag both map to FALSE_RESULT_ERROR; unparsable JSON
		// maps to PARSE_ERROR.
		if (result != null) {

			try {
				RequestResultVo requestResultVo = new RequestResultVo(new JSONObject(result));
				if (requestResultVo.isSucess()) {

					makeSuccess(requestResultVo.getResult());
				} else {

					makeError(RequestTaskErrorType.FALSE_RESULT_ERROR);
				}
			} catch (JSONException e) {

				e.printStackTrace();
				makeError(RequestTaskErrorType.PARSE_ERROR);
			}
		} else {
			makeError(RequestTaskErrorType.FALSE_RESULT_ERROR);
		}
	}
}
