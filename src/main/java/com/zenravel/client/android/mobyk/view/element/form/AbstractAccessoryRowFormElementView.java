/*
 * Builds a form row that draws a rectangle background, optional left and right icons, a label and
 * a value text, and then covers the whole row with a button whose tap asks the hosting
 * MobyKActivity to open an accessory activity for this view. Every size, color, font and text
 * comes from the facade given to the constructor, so drawElement needs a non-null facade and a
 * Context that is a MobyKActivity, because getRoot casts it. The base class returns empty or null
 * defaults for the content and accessory methods. Subclasses override them to hold a selection and
 * write it into the protected value text.
 */
package com.zenravel.client.android.mobyk.view.element.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.form.AbstractAccessoryRowFormElementFacade;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ValidatorUtils;
import com.zenravel.client.android.mobyk.view.element.AccessoryViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.client.android.mobyk.view.element.RectElementView;

import java.util.ArrayList;

import org.json.JSONArray;

public abstract class AbstractAccessoryRowFormElementView extends RelativeLayout implements ElementViewInterface, AccessoryViewInterface {
	/**
	 * Source of every dimension, color, font, icon path and label used while drawing; protected so
	 * subclasses can cast it to their own facade type.
	 */
	protected AbstractAccessoryRowFormElementFacade elementFacade;
	RelativeLayout mainZone ;
	ImageView iconLeft ;
	ImageView iconRight ;
	Button clickZone;
	TextView label ;
	/**
	 * Shows the current selection; it is created by drawComboBox, so subclasses may only write to
	 * it after super.drawElement has run.
	 */
	protected TextView value;
	Spinner spin;
	private ElementViewListener listener;

	public AbstractAccessoryRowFormElementView(Context context) {
		this(context, null);
	}

	public AbstractAccessoryRowFormElementView(Context context,
			AbstractAccessoryRowFormElementFacade elementFacade) {
		super(context);

		this.elementFacade = elementFacade;
	}

	/**
	 * Places children at absolute offsets inside the RelativeLayout: widthMainZone starts at the
	 * full scaled width and loses each icon's footprint, while marginMainZone is the left offset
	 * where the label begins.
	 */
	private void drawComboBox() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), elementFacade.getWidth()), SizeUtils.getOptimalHeight(getContext(), elementFacade.getHeight()));
		RectElementView bg = new RectElementView(getContext(), elementFacade);
		addView(bg, params);
		bg.drawElement();


		int widthMainZone = SizeUtils.getOptimalWidth(getContext(), elementFacade.getWidth());
		int marginMainZone = 0;
		// Both checks must pass; a disabled icon or a null path adds no view and leaves the full
		// width to the label and value.
		if (elementFacade.iconIsEnabled() && elementFacade.getIconPath() != null) {
			Bitmap icon = getRoot().readSkin(elementFacade.getIconPath());

			BitmapDrawable bmpDr = new BitmapDrawable(getContext().getResources(), icon);
			if (elementFacade.hasIconTintColor()) {
				// SRC_IN keeps the icon's alpha shape and fills it with the tint color.
				bmpDr.setColorFilter(elementFacade.getIconTintColor(), PorterDuff.Mode.SRC_IN);
			}

			iconLeft = new ImageView(getContext());
			// The icon is a square 70% of the row height with a 15% margin on each side, so it
			// sits vertically centred; with an unscaled height of 40 that is side 28 and margin 6,
			// a footprint of 6 + 28 + 6 = 40.
			int widthIconLeft = SizeUtils.getOptimalWidth(getContext(), (int)(elementFacade.getHeight() * 0.7));
			int margin = SizeUtils.getOptimalWidth(getContext(), (int)(elementFacade.getHeight() * 0.15));
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(widthIconLeft, widthIconLeft);
			params1.leftMargin = margin;
			params1.topMargin = margin;
			iconLeft.setImageDrawable(bmpDr);
			addView(iconLeft, params1);

			widthMainZone -= (margin * 2 + widthIconLeft);
			// Only the left icon moves the start of the label; the right icon just shortens the
			// zone.
			marginMainZone += (margin * 2 + widthIconLeft);
		}

		if (elementFacade.iconRIsEnabled() && elementFacade.getIconRPath() != null) {
			Bitmap iconR = getRoot().readSkin(elementFacade.getIconRPath());

			BitmapDrawable bmpDr = new BitmapDrawable(getContext().getResources(), iconR);
			if (elementFacade.hasIconRTintColor()) {
				bmpDr.setColorFilter(elementFacade.getIconRTintColor(), PorterDuff.Mode.SRC_IN);
			}

			iconRight = new ImageView(getContext());
			int widthIconRight = SizeUtils.getOptimalWidth(getContext(), (int)(elementFacade.getHeight() * 0.7));
			int margin = SizeUtils.getOptimalWidth(getContext(), (int)(elementFacade.getHeight() * 0.15));
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(widthIconRight, widthIconRight);
			// The offset from the left edge is the full width minus the icon side minus one
			// margin, which right-aligns the icon with one margin of padding.
			params1.leftMargin = SizeUtils.getOptimalWidth(getContext(), elementFacade.getWidth()) - widthIconRight - margin;
			params1.topMargin = margin;
			iconRight.setImageDrawable(bmpDr);
			addView(iconRight, params1);

			widthMainZone -= (margin * 2 + widthIconRight);
		}

		// LABEL
		int labelWidth = (int)(widthMainZone * (elementFacade.getLabelPercentWidth() / 100.0));
		label = new TextView(getContext());
		label.setTextColor(elementFacade.getLabelTextColor());
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), (int)elementFacade.getLabelTextSize()));
		label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    label.setTypeface(elementFacade.getLabelFont(getContext()));
		label.setSingleLine(true);
		label.setText(elementFacade.getLabelContent());

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(labelWidth, SizeUtils.getOptimalHeight(getContext(), elementFacade.getHeight()));
		params1.leftMargin = marginMainZone;
		addView(label, params1);

		// VALUE LABEL
		value = new TextView(getContext());
		value.setTextColor(elementFacade.getTextColor());
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), elementFacade.getTextSize()));
		// Vertical centering is fixed; only the horizontal alignment comes from the facade.
		value.setGravity(Gravity.CENTER_VERTICAL | elementFacade.getHAlign());
	    value.setTypeface(elementFacade.getFont(getContext()));
		value.setSingleLine(true);

		// The label got getLabelPercentWidth percent of the zone and the value gets the rest; a
		// 200 px zone at 30 gives the label 60 px and the value 140 px starting at marginMainZone
		// + 60.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(widthMainZone - labelWidth, SizeUtils.getOptimalHeight(getContext(), elementFacade.getHeight()));
		params2.leftMargin = marginMainZone + labelWidth;
		addView(value, params2);

		// Added last with MATCH_PARENT, so it lies above the background, icons and texts and
		// receives taps anywhere in the row.
		clickZone = new Button(getContext());
		CompatibilityUtils.setDrawable(clickZone, null);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		clickZone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openAccessoryActivity();
			}
		});
		addView(clickZone, params3);

	}

    /**
     * Hook run on each tap of the click zone; by default it passes this view to the hosting
     * activity's openAccessoryActivity.
     */
    protected void openAccessoryActivity() {
        getRoot().openAccessoryActivity(this);
    }

    /**
     * Throws ClassCastException if the view was built with a Context that is not a MobyKActivity.
     */
    protected MobyKActivity getRoot() {
        return (MobyKActivity) getContext();
    }

    @Override
	public ElementFacade getElementFacade() {
		return elementFacade; 
	}

	@Override
	public void drawElement() {
		drawComboBox();
	}

	@Override
	public void setContent(String content) {
	}

	/**
	 * The base content is always empty, so a required element fails validElement unless a subclass
	 * overrides getContent.
	 */
	@Override
	public String getContent() {
		return "";
	}

	@Override
	public ElementViewListener getListener() {
		return this.listener;
	}
	
	@Override
	public void setListener(ElementViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setImage(Bitmap bmp) {
	}

	@Override
	public boolean validElement(StringBuilder error) {
	    boolean isValidElement = true;

	    // Verif required
	    if (elementFacade.isRequired() && (getContent() == null || getContent().equals(""))) {
	        error.append(ValidatorUtils.getRequiredMessage(getContext(), elementFacade));
	        isValidElement = false;
	    }

	    return isValidElement; 
	}
	
	@Override
	public JSONArray getArrayContent(){
		return null;
	}

	/**
	 * -1 here; ComboBoxElementView overrides it with its referentiel uid.
	 */
	@Override
	public int getAccessoryRentielUid() {
		return -1;
	}

	@Override
	public void setSelected(ArrayList<Parcelable> newValues) {
	}

	@Override
	public ArrayList<Parcelable> getActualValues() {
		return null;
	}

	@Override
	public boolean isMultiChoice() {
		return false;
	}

	@Override
	public String getStringParams1() {
		return null;
	}

	@Override
	public Parcelable getParcelableParams1() {
		return null;
	}

	@Override
	public Parcelable getParcelableParams2() {
		return null;
	}

	@Override
	public boolean isRequired() {
		return elementFacade.isRequired();
	}

}
