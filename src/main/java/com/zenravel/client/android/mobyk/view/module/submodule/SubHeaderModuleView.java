/*
 * A sub-header module that shows only the first item of the list it receives. That item's dynamic
 * content and media are drawn straight into the view itself, which acts as its own main container.
 */
package com.zenravel.client.android.mobyk.view.module.submodule;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleFacade;
import com.zenravel.client.android.mobyk.view.module.ModuleView;

public class SubHeaderModuleView extends ModuleView {
	/**
	 * Never gives a usable instance: after delegating with a null facade, it throws
	 * UnsupportedOperationException. The activity constructor must be used instead.
	 */
	public SubHeaderModuleView(Context context) {
		this((MobyKActivity) context, null);
		throw new UnsupportedOperationException();
	}


	public SubHeaderModuleView(MobyKActivity context, SubHeaderModuleFacade m) {
		super(context, m);
	}

	@Override
	public void updateViewWithMobyts(MobytListVo mobyts) {
		// A null or empty list leaves the current content unchanged. Otherwise only the item at
		// index 0 is drawn, and any later items are ignored.
		if (mobyts != null && mobyts.size() > 0) {
			MobytVo currentMobyt = mobyts.getMobytList().get(0);
			updateContentOfView(getMainContainer(), currentMobyt, ContentSource.DYNAMIC);
			// Media is updated after the content, into the same container, with false as the flag.
			updateMedias(currentMobyt, false, getMainContainer());
		}
	}

	public SubHeaderModuleFacade getSubheaderModuleFacade() {
		// Casts the module set by the parent constructor. It holds only when this view was built
		// with a SubHeaderModuleFacade.
		return (SubHeaderModuleFacade) module;
	}

	@Override
	public RelativeLayout getMainContainer() {
		// The view is its own main container, so content and media are drawn directly into it.
		return this;
	}
}
