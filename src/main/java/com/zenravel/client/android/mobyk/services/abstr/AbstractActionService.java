/*
 * Dispatches actions to commands keyed by action type value. Subclasses register those commands
 * into the shared array when enable is called, and disable empties it. executeAction does nothing
 * while the service is disabled.
 */
package com.zenravel.client.android.mobyk.services.abstr;

import android.util.SparseArray;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

public abstract class AbstractActionService implements AbstractActionServiceAdapter {

	private boolean enabled;
	private MobyKActivity root;
	private SparseArray<ActionCommandInterface> commands = new SparseArray<ActionCommandInterface>();
	
	
	public void enable(MobyKActivity root){
		this.root = root;
		enabled = true;
		initializeCommands(commands);
	}
	
	protected abstract void initializeCommands(SparseArray<ActionCommandInterface> commands);
	
	/**
	 * Disabling the service clear all commands
	 */
	public void disable(){
		root = null;
		enabled = false;
		commands.clear();
	}
	
	public void executeAction(ActionVo action){
		if(isEnabled() ){
			// The action's type must have a registered command, because the lookup result is used
			// without a null check.
			ActionCommandInterface command = commands.get(action.getType().getValue());
			if(command.prepareToExecute(root, action)){
				command.execute();
			}			
		}
	}

	public boolean isEnabled(){
		return enabled;
	}
	
	public MobyKActivity getRoot() {
		return root;
	}
}
