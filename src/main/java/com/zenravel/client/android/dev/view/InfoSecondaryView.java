/*
 * Base layout for a dark secondary screen, with a grey bar across the top and a centred white
 * title over it. Nothing is built until draw runs. draw stores the bar, its height and the title
 * label in protected fields, so subclasses can place content below the bar or replace the
 * placeholder title.
 */
package com.zenravel.client.android.dev.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class InfoSecondaryView extends RelativeLayout {

	protected ImageView bar;
	protected int heightHeader;
	protected TextView titleLabel;
	
	public InfoSecondaryView(Context context) {
		super(context);
	}

	public void draw() {
		setBackgroundColor(Color.parseColor("#161616"));
		
		// Kept in a field so content added later can start below the bar.
		heightHeader = SizeUtils.getOptimalHeight(getContext(), 39);
		
		// --- BAR
		bar = new ImageView(getContext());

		CompatibilityUtils.setDrawable(bar, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.dev_grey_bar)));
		LayoutParams paramsHeader = new LayoutParams(SizeUtils.getScreenWidth(getContext()), heightHeader);
		paramsHeader.topMargin = 0;
		
		addView(bar, paramsHeader);
		
		int pos = SizeUtils.getOptimalHeight(getContext(), 5);
		
		// --- TITLE
		titleLabel = new TextView(getContext());
		// The width is the screen less 60 scaled units and the left margin is 30, so the title
		// keeps equal 30-unit gaps on both sides. It is 34 tall at top 5, inside the 39-unit bar.
		LayoutParams params2 = new LayoutParams(SizeUtils.getScreenWidth(getContext()) - SizeUtils.getOptimalWidth(getContext(), 60), SizeUtils.getOptimalHeight(getContext(), 34));
		params2.topMargin = pos;
		params2.leftMargin = SizeUtils.getOptimalWidth(getContext(), 30);
		titleLabel.setBackgroundColor(Color.TRANSPARENT);
		titleLabel.setTextColor(Color.WHITE);
		titleLabel.setSingleLine(false);
		titleLabel.setGravity(Gravity.CENTER);
		titleLabel.setTextSize(25);
		titleLabel.setTypeface(FontUtils.getFont(getContext(), "TitilliumText22L-Bold"));
		
		titleLabel.setText("Empty");		
		addView(titleLabel, params2);	
	}
}
