/*
 * Two-state switch built as a RelativeLayout. drawElement must run once, with layout params set.
 * It adds an off label, an "on" rectangle styled from the facade's selected background, an on
 * label and a square ball. The state lives in selected. changeState moves the ball's left margin
 * between 0 and the element width minus the ball width, animates the parts, swaps their visibility
 * and notifies the listener. A tap toggles the state according to the ball's position. A
 * horizontal drag of more than 10 pixels in onTouchEvent also switches it and clears click, so the
 * click that follows is ignored.
 */
package com.zenravel.client.android.mobyk.view.element.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.RectElementFacade;
import com.zenravel.client.android.mobyk.object.elements.form.SwitchElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.ElementUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.client.android.mobyk.view.element.RectElementView;

import java.util.List;

import org.json.JSONArray;

public class SwitchElementView extends RelativeLayout implements ElementViewInterface{

	protected SwitchElementFacade elementFacade;

	/**
	 * The ball's left margin stands for the visible state: 0 means off and any other value means
	 * on.
	 */
	ImageView ball;
	
	TextView labelOff;
	TextView labelOn;
	
	RectElementView rectOn;
	RectElementView rectOnV;
	
	boolean selected = false;
	
	private ElementViewListener listener;
	
	/**
	 * base is the x at touch-down; move is the current x minus base.
	 */
	float base = 0;
	float move = 0;
	/**
	 * click is false once a drag has switched the state, until the next touch-down. moved stops
	 * one gesture from toggling more than once.
	 */
	boolean click = true;
	boolean moved = false;
	
	public SwitchElementView(Context context) {
		this(context,null);
	}

	public SwitchElementView(Context context, SwitchElementFacade p_elementFacade) {
		super(context);
		this.elementFacade = p_elementFacade;
		
	}
	
	private SwitchElementFacade getSwitchFacade()
	{
		return elementFacade;
	}
	
	public ElementFacade getElementFacade() {
		return elementFacade;
	}

	protected MobyKActivity getRoot() {
		return ((MobyKActivity) getContext());
	}
	
	@SuppressLint("NewApi")
	public void drawElement() {

		// The background is sized from this view's layout params, so they must be set before this
		// call.
		CompatibilityUtils.setDrawable(this,ElementUtils.getBackgroundDrawableElement(getRoot(), this.elementFacade,this.getLayoutParams().width,this.getLayoutParams().height));
		
		labelOff = new TextView(getContext());
		labelOff.setPadding(0,0,0,0);
		labelOff.setTextColor(elementFacade.getLabelTextColor());
		labelOff.setSingleLine(false);
		labelOff.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(),elementFacade.getLabelTextSize()));
		labelOff.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		labelOff.setTypeface(elementFacade.getLabelFont(getContext()));
		labelOff.setText(getSwitchFacade().getSwitchLabelOff());
		
		// Both dimensions go through getOptimalWidth, so the height is scaled like a width.
		LayoutParams params = new LayoutParams((int) SizeUtils.getOptimalWidth(getContext(),elementFacade.getWidth()), (int) SizeUtils.getOptimalWidth(getContext(),elementFacade.getHeight()));
		addView(labelOff,params);
		
		// This rectangle uses the facade's "selected" background values. It is drawn now and then
		// hidden until the switch turns on.
		SwitchOnRectangleFacade onRectangleFacade = new SwitchOnRectangleFacade(elementFacade);

		rectOnV = new RectElementView(getContext(),onRectangleFacade);
		
		LayoutParams params1 = new LayoutParams((int) SizeUtils.getOptimalWidth(getContext(),elementFacade.getWidth()), (int) SizeUtils.getOptimalWidth(getContext(),elementFacade.getHeight()));
		addView(rectOnV,params1);
		rectOnV.drawElement();
		rectOnV.setVisibility(View.GONE);
	
		labelOn = new TextView(getContext());
		labelOn.setPadding(0, 0,  0,  0);
		labelOn.setTextColor(elementFacade.getTextColor());
		labelOn.setSingleLine(false);
		labelOn.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(),elementFacade.getTextSize()));
		labelOn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		labelOn.setTypeface(elementFacade.getFont(getContext()));
		labelOn.setText(getSwitchFacade().getSwitchLabelOn());
		LayoutParams params2 = new LayoutParams((int) SizeUtils.getOptimalWidth(getContext(),elementFacade.getWidth()), (int) SizeUtils.getOptimalWidth(getContext(),elementFacade.getHeight()));
		
		labelOn.setVisibility(View.GONE);
		
		addView(labelOn,params2);

		ball = new ImageView(getContext());
		
		if(elementFacade.getIconPath() != null)
		{
			Bitmap iconBall  = getRoot().readSkin(elementFacade.getIconPath());
			ball.setImageBitmap(iconBall);
		}
		
		// The ball is a square whose side is the scaled element height.
		LayoutParams params3 = new LayoutParams((int)SizeUtils.getOptimalWidth(getContext(),elementFacade.getHeight()), (int)SizeUtils.getOptimalWidth(getContext(),elementFacade.getHeight()));
		
		params3.leftMargin = 0;
		
		addView(ball, params3);
		
		
		LayoutParams params4 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		
		this.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(click == true)
				{
					LayoutParams params = (LayoutParams) ball.getLayoutParams();
					// A ball at left margin 0 means the switch is off, so a tap turns it on; any
					// other margin turns it off.
					changeState((params != null && params.leftMargin == 0));
					
					if(listener != null)
						listener.elementIsSelected(SwitchElementView.this);
				}
			}});
		
	}
	
	/**
	 * Does nothing when the state is unchanged, so the listener's stateHasChanged fires only on a
	 * real change. With a scaled width of 200 and a ball 50 wide, the on position is a left margin
	 * of 150.
	 */
	public void changeState(boolean p_selected)
	{
		if(selected != p_selected)
		{
			selected = p_selected;
			
			LayoutParams params = (LayoutParams) ball.getLayoutParams();
			
			if(selected)
			{
				// MOVE TO RIGHT
				params.leftMargin = (int) SizeUtils.getOptimalWidth(getContext(),elementFacade.getWidth()) - ball.getLayoutParams().width;
				ball.setLayoutParams(params);
				AnimationUtils.animateTranslateLeft(ball,100,null);
				AnimationUtils.animateBackToRight(labelOff,100,null);
				AnimationUtils.animateTranslateLeft(rectOnV,100,null);
				AnimationUtils.animateTranslateLeft(labelOn,100,null);
				rectOnV.setVisibility(View.VISIBLE);
				labelOff.setVisibility(View.GONE);
				labelOn.setVisibility(View.VISIBLE);
				
			}
			else
			{
				// MOVE TO LEFT
				params.leftMargin = 0;
				ball.setLayoutParams(params);
				
				AnimationUtils.animateTranslateRight(ball,100,null);
				AnimationUtils.animateTranslateRight(labelOff,100,null);
				AnimationUtils.animateBackToLeft(rectOnV,100,null);
				AnimationUtils.animateBackToRight(labelOn,100,null);
				rectOnV.setVisibility(View.GONE);
				labelOff.setVisibility(View.VISIBLE);
				labelOn.setVisibility(View.GONE);
				
			}
			
			if(listener != null)
				listener.stateHasChanged(p_selected);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs first, so the tap that UP can trigger still sees the click flag left by this
		// gesture's drag.
		boolean ret = super.onTouchEvent(event);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			base = event.getX();
			move = 0;
			moved = false;
			click = true;
		}

		// Resetting move to 0 on UP or CANCEL keeps the drag check below from firing for these
		// events.
		if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			moved = false;
			base = event.getX();
			move = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			move =  event.getX() - base;
		}
			// Runs for every action. A touch-down at x=20 followed by a move to x=35 gives move
			// 15, which turns on a switch whose ball sits at margin 0.
			if(moved!=true){
				LayoutParams params = (LayoutParams) ball.getLayoutParams();
				if(move > 10 && params != null && params.leftMargin == 0)
				{
					click = false;
					moved = true;
					changeState(true);
					if(listener != null)
					{
						listener.elementIsSelected(SwitchElementView.this);
					}
					
				}
				if(move < -10 && params != null && params.leftMargin != 0 )
				{
					click = false;
					moved = true;
					changeState(false);
					if(listener != null)
					{
						listener.elementIsSelected(SwitchElementView.this);
					}		
				}
			}
			
			
		return ret;
		
	}
	
	
	
	
	/**
	 * Does nothing, so the state cannot be restored from a content string.
	 */
	@Override
	public void setContent(String value) {
		
	}

	@Override
	public String getContent() {
		return selected ? "1" : "0";
	}

	@Override
	public ElementViewListener  getListener() {
		return listener;
	}

	@Override
	public void setListener(ElementViewListener eventListener) {
		this.listener = eventListener; 
	}

	public void setReferentielSelection(List<ItemReferentielVo> item)
	{
	}

	@Override
	public void setImage(Bitmap bmp) {
		
	}

	@Override
	public JSONArray getArrayContent() {
		return null;
	}

	/**
	 * A required switch is valid only while on. No message is appended to errorMessage.
	 */
	@Override
	public boolean validElement(StringBuilder errorMessage) {
		
		if(getSwitchFacade().isRequired())
			return selected;
		else
			return true;
	}
	
	/**
	 * Reads the same JSON as the switch but returns the selected background variants, so a
	 * RectElementView draws the "on" look. getBGType strips "Selected", so "bgColorSelected"
	 * becomes "bgColor".
	 */
	private class SwitchOnRectangleFacade extends RectElementFacade
	{
		public SwitchOnRectangleFacade(SwitchElementFacade rectOrigin)
		{
			super(rectOrigin.getElementJSON());
			this.selectedSkinPath = rectOrigin.getSelectedSkinPath();
		}
		
		@Override
		public String getBGType()
		{
			return getSelectedBGType().replace("Selected", "");
		}
		@Override
		public int getBackgroundColor()
		{
			return getSelectedBackgroundColor();
		}
		@Override
		public int getBackgroundAlpha()
		{
			return getSelectedBackgroundAlpha();
		}
		@Override
		public BGShadeVo getBGShade()
		{
			return getSelectedBGShade();
		}
		@Override
		public String getSkinPath()
		{
			return getSelectedSkinPath();
		}
		
	}
}
