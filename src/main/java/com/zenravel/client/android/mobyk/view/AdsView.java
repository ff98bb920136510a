/*
 * Shows an advertisement page in a full-size WebView, with an exit button placed over its
 * top-right corner. The constructor builds and loads the WebView first and then adds the button. A
 * one-shot layout listener reloads the page after the first layout; rzl stays non-null only while
 * that listener is registered, so it is removed at most once.
 */
package com.zenravel.client.android.mobyk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AdsType;
import com.zenravel.client.android.mobyk.object.AdsVo;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class AdsView extends RelativeLayout {
	
	protected AdsVo ads;
	protected Button exitButton;
		
	
	private WebView web;
	private ResizeLayoutListerner rzl;

	public AdsView(Context context){
		this(context, null);
	}

	public AdsView(Context context, AdsVo pAds) {
		super(context);

		ads=pAds;
		// ads must already be assigned before this call, because drawAdsView ends by loading the
		// ad's URL.
		drawAdsView();
		
		int hb = SizeUtils.getOptimalHeight(getContext(), 30);
		int wb = SizeUtils.getOptimalWidth(getContext(), 30);

		RelativeLayout.LayoutParams butParam = new RelativeLayout.LayoutParams(wb,hb);
		// Pushes the button against the right edge: on a 1080-pixel-wide screen with a 90-pixel
		// button, the left margin is 990.
		butParam.leftMargin=SizeUtils.getScreenWidth(getContext())-wb;

		exitButton = new Button(getContext());
		CompatibilityUtils.setDrawable(exitButton,new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), getResources().getIdentifier("exit_btn", "drawable", getContext().getPackageName()))));
		addView(exitButton, butParam);
		
		// A null ad, or any type other than CENTER, leaves the button GONE, so it takes no space
		// and receives no clicks.
		if (ads == null || ads.getType() != AdsType.CENTER) {
			exitButton.setVisibility(GONE);
		}
	}

	
	/**
	 * Construction de l'embeddedbrowser
	 */
	protected void drawAdsView(){
		web = new WebView(getContext());

		RelativeLayout.LayoutParams RLParamsFillParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(web,RLParamsFillParent);

		web.setVerticalScrollBarEnabled(false);
		web.setHorizontalScrollBarEnabled(false);
		
		web.getSettings().setJavaScriptEnabled(true);

		final Button valid = new Button(getContext());
		// Page scripts can reach the button under the name valid only from API 17 upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			web.addJavascriptInterface(valid, "valid");
		}

		// Returning false leaves every touch unconsumed, so the WebView still scrolls and handles
		// clicks normally.
		web.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
		

		valid.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				JSONObject json = new JSONObject();
				try {
					json.put("url", ads.getUrl());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		rzl = new ResizeLayoutListerner();
		ViewTreeObserver observer = web.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(rzl);		

		loadUrl();
	}

	public void setExitAction(OnClickListener l){
		exitButton.setOnClickListener(l);
	}

	public MobyKActivity getRootActivity(){
		return (MobyKActivity) getContext();
	}

	public AdsVo getAds(){
		return ads;
	}
	
	private class ResizeLayoutListerner implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			// Runs on the first global layout only: it reloads the page, then unregisters itself
			// and nulls rzl, so later layout passes never reload again and clear finds nothing
			// left to remove.
			web.reload();
			ViewTreeObserver observer = web.getViewTreeObserver();
			CompatibilityUtils.removeOnGlobalLayoutListener(observer, rzl);
			rzl=null;
		}
	}

	/**
	 * Permet de charger la page dans l'embedded browser
	 */
	public void loadUrl(){
		// Loads only when there is an ad and the WebView is not already showing its URL, so
		// repeated calls do not restart the same page.
		if (ads != null && (web.getUrl()==null || !web.getUrl().equals(ads.getUrl()))) {
			web.loadUrl(ads.getUrl());
		}
	}

	public void clear(){
		web.stopLoading();
		// A null rzl means either the listener already fired and removed itself, or clear already
		// ran.
		if (rzl!=null) {
			ViewTreeObserver observer = web.getViewTreeObserver();
			CompatibilityUtils.removeOnGlobalLayoutListener(observer, rzl);
			rzl=null;
		}
	}
}
