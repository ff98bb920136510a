/*
 * Starts view animations from static helpers: translations measured in fractions of the view's own
 * size, fades, a scale, and a combined translate-and-scale. Each animation sets fill-after, so the
 * view keeps drawing its final frame when the animation ends. The directional helpers are fixed
 * argument pairs passed to animateTranslate. The switch methods animate an incoming view together
 * with an optional outgoing one, and only the incoming animation gets the listener.
 */
package com.zenravel.client.android.mobyk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

	/**
	 * hd/he are the horizontal start and end, and vd/ve the vertical start and end, as fractions
	 * of the view's own width and height; for example vd=1, ve=0 starts one full height below and
	 * ends at rest. Fill-after only affects drawing, not the view's layout position.
	 */
	public static void animateTranslate(View v, int duration, AnimationListener listener, float hd, float he, float vd, float ve, Interpolator interpolator){
		
		TranslateAnimation animationTranslation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, hd, Animation.RELATIVE_TO_SELF, he,Animation.RELATIVE_TO_SELF, vd, Animation.RELATIVE_TO_SELF, ve);
		animationTranslation.setDuration(duration);
		animationTranslation.setFillAfter(true);
		animationTranslation.setInterpolator(interpolator);
		if(listener != null)
			animationTranslation.setAnimationListener(listener);
		v.startAnimation(animationTranslation);
	}
	
	public static void animateTranslate(View v, int duration, AnimationListener listener, float hd, float he, float vd, float ve){
		// Uses a DecelerateInterpolator when no interpolator is passed.
		animateTranslate(v, duration, listener, hd, he, vd, ve, new DecelerateInterpolator());
	}
	
	public static void animateTranslateDown(ViewGroup v, int duration, AnimationListener listener){
		// Starts one view height below and slides to rest.
		animateTranslate(v, duration, listener, 0, 0, 1, 0);
	}
	
	public static void animateTranslateUp(ViewGroup v, int duration, AnimationListener listener){
		// Starts one view height above and slides to rest.
		animateTranslate(v, duration, listener, 0, 0, -1, 0);
	}
	
	public static void animateBackToDown(ViewGroup v, int duration, AnimationListener listener){
		// Moves from rest to one view height below.
		animateTranslate(v, duration, listener, 0, 0, 0, 1);
	}
	
	public static void animateBackToUp(ViewGroup v, int duration, AnimationListener listener){
		// Moves from rest to one view height above.
		animateTranslate(v, duration, listener, 0, 0, 0, -1);
	}

	public static void animateDisappear(View v, int duration){

		// Fades from opaque to transparent; fill-after keeps it invisible, but the view's
		// visibility and layout are unchanged.
		Animation animationAlpha = new AlphaAnimation(1, 0);
		animationAlpha.setDuration(duration);
		animationAlpha.setFillAfter(true);
		v.startAnimation(animationAlpha);
	}

	public static void animateAppear(View v, int duration){
		animateAppear(v, duration, null);
	}
	
	public static void animateAppear(View v, int duration, AnimationListener listener){

		Animation animationAlpha = new AlphaAnimation(0, 1.3f);
		animationAlpha.setDuration(duration);
		animationAlpha.setFillAfter(true);
		if(listener != null)
			animationAlpha.setAnimationListener(listener);
		v.startAnimation(animationAlpha);
	}

	public static void animateScale(View v, float scale,int duration){

		// ScaleAnimation without a pivot scales about the view's top-left corner, from full size
		// to the given factor on both axes.
		Animation animationScale = new ScaleAnimation(1, scale, 1, scale);
		animationScale.setDuration(duration);
		animationScale.setFillAfter(true);
		v.startAnimation(animationScale);
	}

	public static void animateTranslateAndScale(View v, int duration, AnimationListener listener, float hd, float he, float vd, float ve, float scale){

		// Scale and translation are added to one set and run together over the same duration; the
		// listener is on the set, so it reports the combined animation.
		AnimationSet serie = new AnimationSet(true);

		Animation animationScale = new ScaleAnimation(1, scale, 1, scale);
		animationScale.setDuration(duration);
		animationScale.setFillAfter(true);
		animationScale.setInterpolator(new DecelerateInterpolator());
		serie.addAnimation(animationScale);

		TranslateAnimation animationTranslation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, hd, Animation.RELATIVE_TO_SELF, he,Animation.RELATIVE_TO_SELF, vd, Animation.RELATIVE_TO_SELF, ve);
		animationTranslation.setDuration(duration);
		animationTranslation.setFillAfter(true);
		animationTranslation.setInterpolator(new DecelerateInterpolator());
		serie.addAnimation(animationTranslation);

		serie.setFillAfter(true);

		if(listener != null)
			serie.setAnimationListener(listener);

		v.startAnimation(serie);
	}

	public static void animateTranslateRight(View v, int duration, AnimationListener listener){
		// Starts one view width to the right and slides to rest.
		animateTranslate(v, duration, listener, 1, 0, 0, 0);
	}
	
	public static void animateTranslateLeft(View v, int duration, AnimationListener listener){
		// Starts one view width to the left and slides to rest.
		animateTranslate(v, duration, listener, -1, 0, 0, 0);
	}
	
	public static void animateBackToLeft(View v, int duration, AnimationListener listener){
		// Moves from rest to one view width left.
		animateTranslate(v, duration, listener, 0, -1, 0, 0);
	}
	
	public static void animateBackToRight(View v, int duration, AnimationListener listener){
		// Moves from rest to one view width right.
		animateTranslate(v, duration, listener, 0, 1, 0, 0);
	}
	
	/**
	 * The old view leaves to the left while the new one enters from the right; oldV may be null
	 * when there is nothing to replace.
	 */
	public static void switchRightToLeft(ViewGroup newV, ViewGroup oldV,int duration, AnimationListener animationListener){
		if(oldV != null)
			animateBackToLeft(oldV, duration, null);
		animateTranslateRight(newV, duration, animationListener);
	}
	
	/**
	 * Mirror of switchRightToLeft: the old view leaves to the right and the new one enters from
	 * the left.
	 */
	public static void switchLeftToRight(ViewGroup newV, ViewGroup oldV,int duration, AnimationListener animationListener){
		if(oldV != null)
			animateBackToRight(oldV, duration, null);
		animateTranslateLeft(newV, duration, animationListener);
	}
	
	/**
	 * The old view moves down out of place while the new one enters from one height above.
	 */
	public static void switchBottomToTop(ViewGroup newV, ViewGroup oldV, int duration, AnimationListener animationListener){
		
		if(oldV != null)
			animateBackToDown(oldV, duration, null);
		animateTranslateUp(newV, duration, animationListener);
	}
	
	/**
	 * Cross-fade: the new view fades in with the listener, and the old one, if any, fades out.
	 */
	public static void switchAppear(ViewGroup newV, ViewGroup oldV, int duration, AnimationListener animationListener){
		animateAppear(newV, duration, animationListener);
		if(oldV != null)
			animateDisappear(oldV, duration);
	}
	
	/**
	 * The old view moves up out of place while the new one enters from one height below.
	 */
	public static void switchTopToBottom(ViewGroup newV, ViewGroup oldV, int duration, AnimationListener animationListener){
		
		if(oldV != null)
			animateBackToUp(oldV, duration, null);
		animateTranslateDown(newV, duration, animationListener);
	}
}
