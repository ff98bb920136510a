/*
 * Shows an image element that stays hidden until a bitmap is set, and can run the facade's action
 * when tapped. Both bitmap setters toggle visibility, so a null bitmap hides the view and a real
 * one shows it. setImage also clears the delegate of any pending MediaRequestTask and drops the
 * reference. The element's content is the selected media uid, not the image, and required-field
 * validation checks that uid.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.services.requestManager.MediaRequestTask;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.ValidatorUtils;

import java.util.List;

import org.json.JSONArray;

public class ImageElementView extends ImageView implements ElementViewInterface {
	private String key;

	private ElementViewListener listener;
	private ElementFacade elementFacade;
	/**
	 * Pending media request, if any; setImage clears its delegate and releases it.
	 */
	MediaRequestTask requester;
	private String selectedMediaUid;
	
	
	public ImageElementView(Context context)
	{
		super(context);
		this.elementFacade = null;
        // Starts hidden; setImageBitmap makes the view visible once a non-null bitmap arrives.
        this.setVisibility(GONE);
		this.setScaleType(ScaleType.CENTER_CROP);

	}
	
	public ImageElementView(Context context, ElementFacade element) {
		super(context);
		this.elementFacade = element;
        this.setVisibility(GONE);
		this.setScaleType(ScaleType.CENTER_CROP);

		
	}
	
	/**
	 * The inflation constructors leave elementFacade null and keep the default visibility and
	 * scale type.
	 */
	public ImageElementView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public ImageElementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}


	@Override
	public void setContent(String content) {
		// DO NOTHING

	}

	public ElementViewListener getListener() {
		return listener;
	}


	public void setListener(ElementViewListener listener) {
		this.listener = listener;
	}

	@Override
	public ElementFacade getElementFacade() {
		return this.elementFacade;
	}

	@Override
	public void drawElement() {
		// Only elements with an action get touch feedback and a click handler.
		if(elementFacade.getAction() != null)
		{
			this.setOnTouchListener(new OnTouchListener() {
			    @Override public boolean onTouch(View view, MotionEvent event) {
			        if(event.getAction() == MotionEvent.ACTION_DOWN) {
			        	// Pressing dims the image to alpha 124 of 255; lifting or cancelling
			        	// restores full opacity.
			        	CompatibilityUtils.setImageAlpha(ImageElementView.this, 124);
			        } else if(event.getAction() == MotionEvent.ACTION_UP) {
			        	CompatibilityUtils.setImageAlpha(ImageElementView.this, 255);
			        }
			        else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			        	CompatibilityUtils.setImageAlpha(ImageElementView.this, 255);
			        }
			        // Returning false leaves the event unconsumed, so the view's own handling
			        // still produces the click.
			        return false;
			    }
			});
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					selectButton();
				}
			});
		}		
	
	}
	private void selectButton() {
		getRoot().executeAction(elementFacade.getAction());
	}
	
	private MobyKActivity getRoot()
	{
		return (MobyKActivity)getContext();
	}

	@Override
	public void setImage(Bitmap bmp) {
		if(requester!= null)
		{
			requester.delegate = null;
			requester = null;
		}
		// The overridden setImageBitmap already toggles visibility, so the check below repeats
		// that result.
		setImageBitmap(bmp);
		if(bmp == null)
		{
			this.setVisibility(GONE);
		}
		else
		{
			this.setVisibility(VISIBLE);
		}
		
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getContent() {
		// The content is the uid given to setSelectedMediaUid, and it stays null if none was set.
		return this.selectedMediaUid;
	}
	
	public void setSelectedMediaUid( String mediaUid)
	{
		this.selectedMediaUid = mediaUid;
	}
	
	@Override
	public boolean validElement(StringBuilder error) {
		boolean valid = true;
		// A required element fails only when no media uid was set; a displayed bitmap alone does
		// not count.
		if( this.elementFacade.isRequired() && this.selectedMediaUid == null ) {
			valid = false;
			error.append(ValidatorUtils.getRequiredMessage(getContext(), elementFacade));
		}
		return valid;
	}
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Overridden so that every path that sets a bitmap, including direct calls, also updates
		// visibility.
		super.setImageBitmap(bm);
		if(bm == null)
		{
			this.setVisibility(GONE);
		}
		else
		{
			this.setVisibility(VISIBLE);
		}
	}
	

	@Override
	public void setReferentielSelection( List<ItemReferentielVo> items) {
		
		
	
	}

	@Override
	public JSONArray getArrayContent() {
		return null;
	}

}
