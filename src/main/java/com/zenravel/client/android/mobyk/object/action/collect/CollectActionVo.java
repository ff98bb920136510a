/*
 * Adds the collect keys of a form action to what AbstractFormSubmitVo reads. A missing famId gives
 * 0 and a missing first gives false.
 */
package com.zenravel.client.android.mobyk.object.action.collect;

import com.zenravel.appconnector.mobyk.ConnectorAction;
import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;

import org.json.JSONObject;

/**
 * Sends a form as a mobyt of the family famId, or through the connector named in "connector".
 * A step of a form in several screens has "postActionType":"NEXT" and goes on to its post action;
 * the first of them has "first":true.
 */
public class CollectActionVo extends AbstractFormSubmitVo {

	public enum PostActionType {
		SUBMIT, NEXT
	}

	private int famId;
	private boolean first;

	public CollectActionVo(JSONObject json) {
		super(json);
		this.famId = json.optInt("famId");
		this.first = json.optBoolean("first");
		// Any other value, or no value, leaves postActionType as the superclass set it.
		if ("NEXT".equals(json.optString("postActionType")))
			this.postActionType = PostActionType.NEXT;
		JSONObject connector = json.optJSONObject("connector");
		// isNull is true for a missing key as well as a null one, so a connector without a uid
		// sets no connector action; with a uid, a fresh action without parameters is attached.
		if (connector != null && !connector.isNull("connectorUid")) {
			ConnectorAction connectorAction = new ConnectorAction();
			connectorAction.setConnectorUid(connector.optString("connectorUid"));
			setConnectorAction(connectorAction);
		}
	}

	public int getFamId() {
		return famId;
	}

	public boolean isFirst() {
		return first;
	}
}
