/*
 * The lifecycle of an action service: enable it with an activity, execute actions, then disable
 * it.
 */
package com.zenravel.client.android.mobyk.services.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

public interface AbstractActionServiceAdapter {
	void enable(MobyKActivity root);
	void disable();
	void executeAction(ActionVo actionToExecute);
	
}
