/*
 * Full-screen busy overlay: a faint white clickable layer under a centred AnimatedLoaderView.
 * startLoader raises the overlay above its siblings and starts the spinner; stopLoader stops the
 * spinner and hides the whole overlay.
 */
package com.zenravel.client.android.mobyk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class LoaderView extends RelativeLayout {
	
	AnimatedLoaderView animatedLoader;

	public LoaderView(Context context) {
		super(context);
		
		View vd = new View(context);		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);		
		vd.setBackgroundColor(Color.argb(25, 255, 255, 255));
		// Clickable, so touches on this layer are consumed instead of reaching views behind the
		// overlay.
		vd.setClickable(true);
		addView(vd, params);
		
		animatedLoader = new AnimatedLoaderView(getContext());
		
		int hLoad = SizeUtils.getOptimalHeight(getContext(),60);
		int wLoad = SizeUtils.getOptimalWidth(getContext(),60);
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(wLoad, hLoad);
		// Centres the loader on the screen: a 1920-pixel-high screen with a 120-pixel loader gives
		// a top margin of 900.
		params1.topMargin = (SizeUtils.getScreenHeight(getContext()) - hLoad) / 2;
		params1.leftMargin =(SizeUtils.getScreenWidth(getContext()) - wLoad) / 2;
		addView(animatedLoader, params1);
		
		animatedLoader.setVisibility(View.GONE);
	}
	
	public void startLoader() {
		animatedLoader.startLoader();
		bringToFront();
		setVisibility(View.VISIBLE);
	}
	
	public void stopLoader() {
		animatedLoader.stopLoader();
		setVisibility(View.GONE);
	}
}
