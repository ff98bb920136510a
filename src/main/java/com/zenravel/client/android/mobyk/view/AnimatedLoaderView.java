/*
 * Spinning loader image that rotates its drawable continuously around its centre. The running flag
 * makes every repeated startLoader or stopLoader call after the first do nothing, so animations
 * are never stacked.
 */
package com.zenravel.client.android.mobyk.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class AnimatedLoaderView extends ImageView {
	
	private boolean running;
	
	public AnimatedLoaderView(Context context) {
		super(context);
		
		setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("loader_circle", "drawable", getContext().getPackageName())));
	}
	
	public void startLoader() {
		if(!running) {
			// getLayoutParams must be non-null here, so the view has to be added to a parent
			// before the first startLoader.
			getLayoutParams().height = SizeUtils.getOptimalHeight(getContext(),60);
			getLayoutParams().width = SizeUtils.getOptimalWidth(getContext(),60);
			setVisibility(View.VISIBLE);
			
			final float ROTATE_FROM = 0.0f;
			// Ten full turns over the 7500 ms duration give one turn every 750 ms. The linear
			// interpolator keeps the speed constant, and the pivot of 0.5, 0.5 is the view's
			// centre.
			final float ROTATE_TO = 10.0f * 360.0f;
			
			RotateAnimation r = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			r.setDuration((long)7500);
			r.setRepeatCount(Animation.INFINITE);
			r.setInterpolator(new LinearInterpolator());
			r.setFillEnabled(false);
			startAnimation(r);
		}
		
		running = true;
	}
	
	public void stopLoader() {
		if(running) {
			clearAnimation();
			setVisibility(View.GONE);
		}
		
		running = false;
	}

}
