/*
 * Combo row with a checkbox added at its start and the label moved to begin at 20% of the screen
 * width. The checkbox is not clickable, so taps reach the row's listener, and its state changes
 * only through checked.
 */
package com.zenravel.client.android.mobyk.accessory.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class MultiComboBoxListCellView extends ComboBoxListCellView {
	private CheckBox check;

	public MultiComboBoxListCellView(Context context) {
		super(context);
		
		check = new CheckBox(context);
		check.setClickable(false);
		addView(check);
		LayoutParams params = new LayoutParams((int)(SizeUtils.getScreenWidth(getContext())*0.8), 90);
		params.leftMargin = (int)(SizeUtils.getScreenWidth(getContext())*0.2);
		name.setLayoutParams(params);
	}

	public void checked(boolean isChecked) {
		check.setChecked(isChecked);
	}
}
