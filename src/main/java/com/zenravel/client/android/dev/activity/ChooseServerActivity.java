/*
 * Shows a server list, filled by ChooseServerListAdapter, on a coloured panel sized to 80% of the
 * screen. terminateChoice runs validate and then finishes the activity, returning control to the
 * screen that opened it.
 */
package com.zenravel.client.android.dev.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.dev.adapter.ChooseServerListAdapter;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class ChooseServerActivity extends Activity {
	protected RelativeLayout layout;
	ListView list;

	/**
	 * DevActivity's onActivityResult matches this same value, 69, to reload the chosen server's
	 * name.
	 */
	public final static int ACTIVITY_REQUEST_CODE = 69;

	@Override
	public void onCreate( Bundle icicle ) {
		super.onCreate( icicle );

		layout = new RelativeLayout(this);
		// The int casts truncate the fractions, so a 1080 by 1920 screen gives an 864 by 1536
		// panel.
		this.setContentView(layout, new RelativeLayout.LayoutParams((int)(SizeUtils.getScreenWidth(this)*.8), (int)(SizeUtils.getScreenHeight(this)*.8))) ;
		layout.setBackgroundColor(Color.parseColor("#33B5E5"));

		list = new ListView(this);
		list.setBackgroundColor(Color.parseColor("#F5F5F5"));
		list.setCacheColorHint(Color.parseColor("#F5F5F5"));
		list.setAdapter(new ChooseServerListAdapter(this));

		RelativeLayout.LayoutParams layoutParam= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The size is getOptimalHeight applied twice to 2. It leaves a strip of the panel colour
		// visible above and below the list.
		layoutParam.topMargin = SizeUtils.getOptimalHeight(this, SizeUtils.getOptimalHeight(this, 2));
		layoutParam.bottomMargin = SizeUtils.getOptimalHeight(this, SizeUtils.getOptimalHeight(this, 2));
		layout.addView(list, layoutParam);
	}

	public void terminateChoice() {
		validate();
		finish();
	}

	private void validate() {
	}

}
