/*
 * Builds a horizontal row of footer buttons, one for each footer element, and turns a button tap
 * into a navigation action. draw() lays the buttons inside a scroll view with no visible scroll
 * bar. It places each button side by side according to its sub uid, and it uses that sub uid as
 * the button's view id. selectIndex() later finds the buttons again by that id, marks one as
 * selected and runs its element's action. actualIndex keeps the last selected id between taps, so
 * that a second tap on the same item while the body is at its root does nothing.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementFacade;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.FooterButtonElementView;

public class FooterModuleView extends ModuleView {

	private static final String TAG = "FooterView";

	// We don't want show scroll vue, but it's possible to scroll.
	HorizontalScrollView scroll;
	/**
	 * Inner layout of the scroll view that holds every button; getMainContainer returns it, and it
	 * stays null until the first draw().
	 */
	RelativeLayout scrollChild;
	BitmapDrawable selectedDrawable = null;

	/**
	 * Sub uid of the last selected button, and -1 until the first selection. Because of the -1,
	 * the first tap can never count as a re-tap.
	 */
	private int actualIndex;

	/**
	 * @unused
	 * 
	 * @param context
	 */
	public FooterModuleView(Context context) {
		super(context);
		// Only the constructor that takes a facade gives a usable view.
		throw new UnsupportedOperationException();
	}

	public FooterModuleView(MobyKActivity context,
			FooterModuleFacade moduleFacade) {
		super(context, moduleFacade);
		actualIndex = -1;
	}

	@Override
	public RelativeLayout getMainContainer() {
		return this.scrollChild;
	}

	@Override
	public boolean draw() {

		boolean continu = true;
		// Everything is built only on the first call; any later call returns false and adds
		// nothing.
		if (isDraw == false) {
			isDraw = true;
			drawBgInView(this);
			// The scroll view and its child are created once and share this view's width and
			// height.
			if (scroll == null) {
				scroll = new HorizontalScrollView(getContext());
				// We don't want a visible scroll
				scroll.setHorizontalScrollBarEnabled(false);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						this.getLayoutParams().width,
						this.getLayoutParams().height);
				this.addView(scroll, params);
				this.scrollChild = new RelativeLayout(this.getContext());
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						this.getLayoutParams().width,
						this.getLayoutParams().height);
				scroll.addView(scrollChild, params1);

			}
			int widthNav = SizeUtils.getOptimalWidth(getContext(),
					getFooterModule().getWidthButton());
			// With automatic width, one to five elements share the full width evenly, for example
			// 400 px wide with 4 elements gives 100 px each. With zero or more than five elements,
			// the fixed ratio applies.
			if (getFooterModule().isManualWidth() == false) {
				if (getFooterModule().getElements().size() <= 5
						&& getFooterModule().getElements().size() != 0) {
					widthNav = (int) (this.getLayoutParams().width / getFooterModule()
							.getElements().size());
				} else {
					// Empirical rule, there is no forgotton pixel
					widthNav = (int) (this.getLayoutParams().width * 0.2265060240963855);
				}
			}
			for (ElementFacade el : getFooterModule().getElements()) {
				FooterNavElementFacade element = (FooterNavElementFacade) el;
				element.setWidth(widthNav);
				element.setHeight(FooterModuleView.this.getLayoutParams().height);
				final FooterButtonElementView button = new FooterButtonElementView(
						getContext(), element);

				// Identification element by sub uid
				button.setId(element.getSubUid());

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						widthNav, this.getLayoutParams().height);

				// Buttons sit next to each other by sub uid, so sub uid 3 with 100 px buttons
				// starts at 200 px; sub uids are expected to start at 1.
				params.leftMargin = (element.getSubUid() - 1) * widthNav;
				params.bottomMargin = 0;

				scrollChild.addView(button, params);
				button.drawElement();

				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectButton(button);
					}
				});

			}
		} else {
			continu = false;
		}

		return continu;
	}

	protected void selectButton(Button button) {
		// Taps are ignored while the root activity is waiting for a body.
		if (getRootActivity().isWaitingABody() == false) {
			selectIndex(button.getId());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public FooterModuleFacade getFooterModule() {
		return (FooterModuleFacade) module;
	}

	@Override
	public void updateViewWithMobyts(MobytListVo updateList) {

	}

	public void selectIndex(int buttonId) {
		boolean isRoot = false;

		// A tap on the item that is already selected, while the body is at its root, only
		// refreshes the selection and runs no action.
		if (getRootActivity().bodyIsRoot() == true && actualIndex == buttonId) {
			isRoot = true;
		}
		ActionVo actualAction = null;
		for (ElementFacade el : getFooterModule().getElements()) {
			FooterNavElementFacade elFoot = (FooterNavElementFacade) el;
			// Relies on draw() having set each button's id to its element's sub uid.
			FooterButtonElementView actual = ((FooterButtonElementView) this
					.findViewById(elFoot.getSubUid()));
			if (actual.getId() == buttonId) {
				actual.setSelected(true);
				actualAction = elFoot.getAction();
			} else {
				actual.setSelected(false);
			}
		}
		actualIndex = buttonId;

		// The action is changed in place before it runs: history is cleared, the type becomes a
		// footer item, the tapped id becomes the nav context, and fade animations are used both
		// ways.
		if (actualAction != null && isRoot == false) {
			actualAction.setClearHistory(true);
			actualAction.setType(ActionType.GO_TO_FOOTER_ITEM);
			actualAction.setNavContext(buttonId);
			actualAction
					.setBackAnimation(new AnimationVo(
							AnimationVo.AnimationType.ANIMATION_FADE,
							AnimationVo.AnimationDirection.ANIMATION_DIRECTION_NONE));
			actualAction.setNextAnimation(new AnimationVo(AnimationVo.AnimationType.ANIMATION_FADE,
					AnimationVo.AnimationDirection.ANIMATION_DIRECTION_NONE));


			getRootActivity().executeAction(actualAction);
		}

	}

	public void selectDefaultIndex() {
		selectIndex(getFooterModule().getDefaultIndex());
	}

	public int getActualIndex() {
		return actualIndex;
	}
}
