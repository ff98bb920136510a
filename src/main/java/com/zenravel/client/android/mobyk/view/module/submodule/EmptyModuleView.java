/*
 * A blank-page module view that adds no behaviour of its own. It builds through the parent
 * constructors, and its item update does nothing, so incoming items never change what it shows.
 */
package com.zenravel.client.android.mobyk.view.module.submodule;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleFacade;
import com.zenravel.client.android.mobyk.view.module.BlankPageModuleView;

public class EmptyModuleView extends BlankPageModuleView {
	public EmptyModuleView(Context context) {
		super(context);
	}


	public EmptyModuleView(MobyKActivity context, EmptyModuleFacade m) {
		super(context, m);
	}


	@Override
	public void updateViewWithMobyts(MobytListVo currentMobyt) {

	}
}
