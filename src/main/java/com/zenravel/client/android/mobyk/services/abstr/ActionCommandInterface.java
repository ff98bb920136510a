/*
 * Extends SimpleCommandInterface with one check that takes the host activity and the action; when
 * it returns false, execute is not to run.
 */
package com.zenravel.client.android.mobyk.services.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

/**
 * A command that runs an action: prepareToExecute takes the activity and the action and tells
 * whether execute may run.
 */
public interface ActionCommandInterface extends SimpleCommandInterface {

	boolean prepareToExecute(MobyKActivity root, ActionVo action);
}
