/*
 * Wraps module JSON through the blank-page base constructor and reports ModuleType.EMPTY, with
 * containElement fixed to true, so this module type always counts as holding an element.
 */
package com.zenravel.client.android.mobyk.object.modules.submodules;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleFacade;

import org.json.JSONObject;

public class EmptyModuleFacade extends BlankPageModuleFacade{

	private static final long serialVersionUID = 1L;


	public EmptyModuleFacade(JSONObject moduleJSON) {
		super(moduleJSON);
	}

	@Override
	public ModuleType getType() {
		return ModuleType.EMPTY;
	}
	

	@Override
	public boolean containElement() {
		return true;
	}

}
