/*
 * Footer navigation variant of the button that gives the selected state its own look.
 * getButtonStates extends the parent's states with a selected background, made of a rounded
 * colour, gradient or skin bitmap layer plus an optional border layer. setSelected retints the
 * icon and switches the text colour, size and typeface between the selected and normal settings
 * from the FooterNavElementFacade.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.zenravel.client.android.mobyk.object.elements.ButtonElementFacade;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementFacade;
import com.zenravel.client.android.mobyk.utils.CustomShapeDrawable;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;

@SuppressLint("ViewConstructor")
public class FooterButtonElementView extends ButtonElementView {


	public FooterButtonElementView(Context context, FooterNavElementFacade element) {
		super(context, element);
	}


	/**
	 * The cast holds because the only constructor stores a FooterNavElementFacade.
	 */
	protected FooterNavElementFacade getFooterNavElementFacade()
	{
		return (FooterNavElementFacade)this.elementFacade;
	}
	
	
	/**
	 * The selected entry is added after the parent's pressed and unselected entries. Because the
	 * first match wins, it shows when the view is selected, unless click colour is enabled and the
	 * view is pressed.
	 */
	@Override
	protected State getButtonStates() {
		State states = super.getButtonStates();
		FooterNavElementFacade footerElement = getFooterNavElementFacade();
		Drawable[] layersOn;
		
		// RoundRectShape takes an x and y radius for each of the four corners, so the x values use
		// the width scale and the y values use the height scale.
		float dCornerRadius = SizeUtils.getOptimalWidth(getContext(), footerElement.getSelectedCornerRadius());
		float tCornerRadius = SizeUtils.getOptimalHeight(getContext(), footerElement.getSelectedCornerRadius());
		RoundRectShape rect = new RoundRectShape(new float[] { dCornerRadius, tCornerRadius, dCornerRadius, 
				tCornerRadius, dCornerRadius, tCornerRadius,
				dCornerRadius, tCornerRadius }, new RectF(0f, 0f, 0f, 0f), new float[] { 
				0, 0, 0, 0, 0, 0, 0, 0 });
		
		
		ShapeDrawable round = new ShapeDrawable(rect);
		// The same alpha applies whether the colour, gradient or skin layer ends up being used.
		int bgAlpha = footerElement.getSelectedBackgroundAlpha();
		round.setAlpha(bgAlpha);
		layersOn = new Drawable[] {round};
		// define selected bg color
		if(footerElement.getSelectedBGType().equals("bgColorSelected"))
		{
			
			round.getPaint().setColor(footerElement.getSelectedBackgroundColor());


		}
		// For a skin, the colour shape is replaced by the bitmap cut to the layout size with the
		// same corner radii; without a skin path the plain shape stays.
		if(footerElement.getSelectedBGType().equals("bgSkinSelected") && elementFacade.getSelectedSkinPath() != null)
		{
			Bitmap mapBitmap =  getRoot().readSkin( elementFacade.getSelectedSkinPath());
			layersOn = new Drawable[1];
			mapBitmap =  MediaUtils.getRoundedCornerBitmap(mapBitmap, getLayoutParams().width, getLayoutParams().height, dCornerRadius, tCornerRadius);
			BitmapDrawable bmpDr = new BitmapDrawable(getContext().getResources(), mapBitmap);
			bmpDr.setAlpha(footerElement.getSelectedBackgroundAlpha());
			layersOn[0] = bmpDr;
		}
		if(footerElement.getSelectedBGType().equals("bgShadeSelected"))
		{
			
			// The gradient is sized from the layout params, so those must be set before the states
			// are built.
			round.setShaderFactory(ViewUtils.getShaderGradient(footerElement.getSelectedBGShade(), this.getLayoutParams().width,this.getLayoutParams().height));
		}

		// The border is appended as the last layer, so LayerDrawable draws it on top of the
		// background.
		if(footerElement.hasSelectedBorder())
		{
			ShapeDrawable roundBorder = new CustomShapeDrawable(rect,footerElement.getSelectedBorderColor(),SizeUtils.getOptimalWidth(getContext(), footerElement.getSelectedBorderWidth()));
			
			Drawable[] layersOnTmp = new Drawable[layersOn.length + 1];
			for (int i = 0; i < layersOn.length; i++) {
				layersOnTmp[i] = layersOn[i];
			}
			layersOnTmp[layersOn.length] = roundBorder;
			layersOn = layersOnTmp;
		}
		states.addState(new int[] { android.R.attr.state_selected }, new LayerDrawable(layersOn));
		
		
		

		return states;
	}
	
	@Override
	public void setSelected( boolean selected) 
	{
		super.setSelected(selected);
		if(getFooterNavElementFacade().iconIsEnabled())
		{
			
			// Uses the compound drawable index that drawElement used for the same align: 0 left, 1
			// top, 2 right. It falls back to top when there is no title or the align value is
			// something else.
			int iconPosition = 1;
			if(((ButtonElementFacade)this.elementFacade).titleIsEnabled())
			{
				if(elementFacade.getIconAlign() == 1)
				{	
					iconPosition = 0;					
				}
				if(elementFacade.getIconAlign() == 3)
				{
					iconPosition = 1;					
				}
				if(elementFacade.getIconAlign() == 2)
				{
					iconPosition = 2;					
				}
			}
			else
			{
				iconPosition = 1;
			}
			// A null filter clears any tint. Selecting a view with no selected tint colour shows
			// the icon untinted, and so does deselecting one with no normal tint.
			ColorFilter cf = null;
			if(selected)
	        {
	            if(getFooterNavElementFacade().hasSelectedIconTintColor())
	                cf = new PorterDuffColorFilter(getFooterNavElementFacade().getIconSelectedTintColor(), PorterDuff.Mode.SRC_IN);
	        }
	        else if(iconPosition > -1 && getFooterNavElementFacade().hasIconTintColor())
	        {
	            cf = new PorterDuffColorFilter (getFooterNavElementFacade().getIconTintColor(), PorterDuff.Mode.SRC_IN);
	        }
			
			// no icon drawable is set when the icon path is missing
			Drawable icon = this.getCompoundDrawables()[iconPosition];
			if(icon != null)
			{
				icon.setColorFilter(cf);
			}
		}
		if(((ButtonElementFacade)this.elementFacade).titleIsEnabled())
		{
			
			
			int textColor;
			int textSize;
			Typeface tf;
			if(selected)
			{
				
				textColor = getFooterNavElementFacade().getSelectedTextColor();
				textSize = getFooterNavElementFacade().getSelectedTextSize();
				tf = getFooterNavElementFacade().getSelectedFont(getContext());
			}
			else
			{
				textColor = getFooterNavElementFacade().getTextColor();
				textSize = getFooterNavElementFacade().getTextSize();
				tf = getFooterNavElementFacade().getFont(getContext());
			}
			this.setTextColor(textColor);
			// Pixel units, scaled by getOptimalFontSize as in drawElement.
			this.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), textSize));
			this.setTypeface(tf);
		}

	}
}
