/*
 * Shows a header module's elements and adjusts them to the body module currently displayed.
 * Element views are found among this view's children by their uid used as tag. BACK elements
 * follow a back-history flag, REFRESH elements follow the body's getFamId, and empty labels take
 * the body's header title. Mobyt batches are ignored, and media is loaded into the view itself
 * once the base draw succeeds.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;

public class HeaderModuleView extends ModuleView {
	private static final String TAG = "HeaderView";
	
	
	
	public HeaderModuleView(Context context) {
		super(context);
		// Only the constructor taking the activity and a header module is usable; this one always
		// throws.
		throw new UnsupportedOperationException();
	}
	public HeaderModuleView(MobyKActivity context, HeaderModuleFacade headerModule) {
		super(context, headerModule);
	}


	public HeaderModuleFacade getHeaderModule() {
		return (HeaderModuleFacade) getModule();
	}

	@Override
	public RelativeLayout getMainContainer() {
		// The header is its own container, so element views and their tags are searched directly
		// inside it.
		return this;
	}


	@Override
	public boolean draw() {
			boolean ret = super.draw();
			if(ret) {
				// Media is updated only when the base draw reports success.
				updateMedias(null, false, getMainContainer());
			}
			return ret;
	}
	/**
	 * Header content does not depend on mobyt batches, so they are ignored.
	 */
	@Override
	public void updateViewWithMobyts(MobytListVo mobyts) {
	}
	
	/**
	 * Header elements are found by their uid used as view tag. Views with a BACK action show
	 * only when backButton is set, that is when there is history to go back to. An empty label
	 * with no mobyt field takes the body's header title, or "" when there is none.
	 */
	public void updateWithBody(ModuleFacade module, boolean backButton) {
		if(getHeaderModule().getElements() == null) {
			return;
		}
		for(ElementFacade element : getHeaderModule().getElements()) {
			View v;
			if(element.getAction() != null && element.getAction().getType() == ActionType.BACK) {
				v = findViewWithTag(element.getUid());
				if(v != null) {
						if(backButton) {
						v.setVisibility(View.VISIBLE);
					} else {
						v.setVisibility(View.GONE);
					}
				} 
			}
			if(element.getAction() != null && element.getAction().getType() == ActionType.REFRESH) {
				v = findViewWithTag(element.getUid());
				// Refresh elements show only when the body's getFamId is above zero: 3 shows them,
				// 0 hides them.
				if(module.getFamId() > 0) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			}
			if(element.getType() == ElementType.LABEL && (element.getContent() == null || element.getContent().equals("")) && element.getContentMobytFieldId() == 0) {
				// The tagged view must implement ElementViewInterface for its content to be set.
				v = findViewWithTag(element.getUid());
				if(module.hasTitleHeader()) {
					((ElementViewInterface) v).setContent(module.getTitleHeader());
				} else {
					((ElementViewInterface) v).setContent("");
				}
			}
		}
	}
	
	/**
	 * Applies the same BACK visibility rule as updateWithBody without touching refresh elements or
	 * labels; elements whose tag is not found are skipped.
	 */
	public void updateBackButton(boolean backButton) {
		if(getHeaderModule().getElements() == null) {
			return;
		}
		for(ElementFacade element : getHeaderModule().getElements()) {
			View v;
			if(element.getAction() != null && element.getAction().getType() == ActionType.BACK) {
				v = findViewWithTag(element.getUid());
				if(v != null) {
						if(backButton) {
						v.setVisibility(View.VISIBLE);
					} else {
						v.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}	
}
