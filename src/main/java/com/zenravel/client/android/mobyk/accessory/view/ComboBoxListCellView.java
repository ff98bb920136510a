/*
 * Row view for the combo lists: a single-line black label inside a RelativeLayout. It remembers
 * the uid of the item it shows, so adapters can read the selection key back from the tapped view.
 */
package com.zenravel.client.android.mobyk.accessory.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class ComboBoxListCellView extends RelativeLayout{
	private String uid;
	protected TextView name;

	public ComboBoxListCellView(Context context) {
		super(context);
		setMinimumHeight(90); 

		name = new TextView(getContext());
		name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		name.setTextColor(Color.BLACK);
		name.setSingleLine(true);
		name.setTextSize(24);
		name.setTypeface(Typeface.DEFAULT);

		// The label takes 80% of the screen width and is 90 px tall, matching the minimum row
		// height.
		LayoutParams params = new LayoutParams((int)(SizeUtils.getScreenWidth(getContext())*0.8), 90);
		params.leftMargin = SizeUtils.getOptimalWidth(getContext(),4);
		addView(name, params);
	}

	public void updateContent(ItemReferentielVo item, boolean selected) {
		// Text is rewritten only when the uid changes; the selected argument is not used.
		if (uid == null || !uid.equals(item.getUid())) {
			uid = item.getUid();
			name.setText(item.getName());
		} 
	}
	
	public String getCellUid(){
		return uid;
	}
	
	public void clearContent(){
		// A null uid marks the "Tout" row, which adapters treat as selecting nothing.
		uid = null;
		name.setText("Tout");
	}
}
