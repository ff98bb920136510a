/*
 * Base class for commands that keep the activity and the action from prepareToExecute through
 * execute, and drop both in executionComplete.
 */
package com.zenravel.client.android.mobyk.services.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

public abstract class AbstractActionCommand implements ActionCommandInterface {

	protected MobyKActivity root;
	protected ActionVo action;
	
	@Override
	public boolean prepareToExecute(MobyKActivity root, ActionVo actionToExecute){
		this.root = root;
		this.action = actionToExecute;
		// Accepts every action here; subclasses can override this and return false, which stops
		// the service from executing the command.
		return true;
	};
	
	@Override
	public abstract void execute();

	@Override
	public void cancel() {
		throw new UnsupportedOperationException();
	}
	
	public void executionComplete(){
		action = null;
		root = null;
	}
	
	@Override
	public void setListener(CommandListener commandListener) {
		throw new UnsupportedOperationException();
	}
	
}
