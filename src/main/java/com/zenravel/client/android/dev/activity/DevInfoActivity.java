/*
 * Shows the development info view full screen on a dark background and slides it in from the
 * right. Both the container and the view are sized to the pixel width and height of the screen
 * given by SizeUtils, not to their parent. A back press goes to the info view before the activity
 * itself, and the activity slides out to the right when it finishes.
 */
package com.zenravel.client.android.dev.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zenravel.client.android.dev.view.InfoView;
import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

/******************************************************************************
 *
 *	Activité d'information du mode de développement : report a bug, terms of use
 *
 */
public class DevInfoActivity extends Activity {

	protected InfoView infoView;
	protected RelativeLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.container = new RelativeLayout(this);
		this.container.setBackgroundColor(Color.parseColor("#161616"));
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this));
		this.setContentView(this.container, layout);

		// The entry animation is set here so that it replaces the default transition for this
		// screen.
		this.overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);

		infoView = new InfoView(this);
		this.container.addView(infoView, new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this)));
		// The view builds its content once it is attached to the sized container.
		infoView.draw();
	}

	/**
	 * Back closes an open secondary view first.
	 */
	@Override
	public void onBackPressed() {
		if (infoView.hasSecondaryView()) {
			infoView.backSecondaryView();
		} else {
			// super starts the finish first, so the exit animation set on the next line applies to
			// it.
			super.onBackPressed();
			overridePendingTransition(R.anim.hold_return, R.anim.pull_out_to_right);
		}
	}
}
