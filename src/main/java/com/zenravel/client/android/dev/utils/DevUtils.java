/*
 * Builds orange buttons for the dev screens with bold white text at size 15, no padding and a
 * two-state background that swaps bitmaps while pressed. Both factories repeat the same steps and
 * differ only in the bitmap used for the unpressed state. Each call decodes its bitmaps anew and
 * returns a fresh button.
 */
package com.zenravel.client.android.dev.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.FontUtils;

public class DevUtils {

	/**
	 * Same as getLargeButtonOrange except that its unpressed image comes from button_orange.
	 */
	public static Button getLittleButtonOrange(Context context) {
		Button button = new Button(context);
		
		button.setTypeface(FontUtils.getFont(context, "TitilliumText22L-Bold"));
		button.setTextSize(15);
		button.setPadding(0, 0, 0, 0);
		button.setTextColor(Color.WHITE);
		
		BitmapDrawable off = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.button_orange));
		BitmapDrawable on = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.zenravel_client_button_orange_on));
		
		// Overrides onStateChange only to return the base class result, so the drawable behaves as
		// a plain StateListDrawable.
		StateListDrawable states = new StateListDrawable() {
			@Override
			protected boolean onStateChange(int[] stateSet) {
				boolean change = super.onStateChange(stateSet);
				return change;
			}
		};
		button.setEnabled(true);
		// Not focusable, so the button reacts to touch only and never takes keyboard or trackball
		// focus.
		button.setFocusableInTouchMode(false);
		button.setFocusable(false);
		// The pressed entry has to be added before the empty state set. A StateListDrawable uses
		// the first entry that matches, and the empty set matches every state, so the other order
		// would never show the pressed image.
		states.addState(new int[] {android.R.attr.state_pressed}, on);
		states.addState(new int[] { }, off);
		
		CompatibilityUtils.setDrawable(button, states);
		
		return button;
	}
	
	public static Button getLargeButtonOrange(Context context) {
		Button button = new Button(context);
		
		button.setTypeface(FontUtils.getFont(context, "TitilliumText22L-Bold"));
		button.setTextSize(15);
		button.setPadding(0, 0, 0, 0);
		button.setTextColor(Color.WHITE);
		
		BitmapDrawable off = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.zenravel_client_button_orange));
		BitmapDrawable on = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.zenravel_client_button_orange_on));
		
		StateListDrawable states = new StateListDrawable() {
			@Override
			protected boolean onStateChange(int[] stateSet) {
				boolean change = super.onStateChange(stateSet);
				return change;
			}
		};
		button.setEnabled(true);
		button.setFocusableInTouchMode(false);
		button.setFocusable(false);
		states.addState(new int[] {android.R.attr.state_pressed}, on);
		states.addState(new int[] { }, off);
		
		CompatibilityUtils.setDrawable(button, states);
		
		return button;
	}
}
