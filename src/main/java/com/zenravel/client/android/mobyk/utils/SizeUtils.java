package com.zenravel.client.android.mobyk.utils;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;

/**
 * Screen sizes, and the scaling of the 320 x 480 design units of the modules to the screen.
 */
public class SizeUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getOptimalWidth(Context context, int width) {
		return width * getScreenWidth(context) / MobyKActivity.BASE_SCREEN_WIDTH;
	}

	public static int getOptimalHeight(Context context, int height) {
		return height * getScreenHeight(context) / MobyKActivity.BASE_SCREEN_HEIGHT;
	}

	/**
	 * A font size in pixels, scaled by the smaller of the two screen ratios so that text stays
	 * inside the boxes scaled by getOptimalWidth and getOptimalHeight.
	 */
	public static float getOptimalFontSize(Context context, float size) {
		float ratio = Math.min((float) getScreenWidth(context) / MobyKActivity.BASE_SCREEN_WIDTH,
				(float) getScreenHeight(context) / MobyKActivity.BASE_SCREEN_HEIGHT);
		return size * ratio;
	}
}
