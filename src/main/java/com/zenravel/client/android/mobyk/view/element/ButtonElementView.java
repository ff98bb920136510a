/*
 * Renders a configurable button from its ButtonElementFacade and runs the facade's action when it
 * is tapped. drawElement installs a state background from getButtonStates, applies the title
 * styling, and places a scaled icon to the left, top or right with matching padding. A tap goes
 * through selectButton, which notifies the ElementViewListener and then asks the hosting
 * MobyKActivity to execute the action. drawElement reads getLayoutParams for sizing, so layout
 * params must be assigned before it is called, and the context must be a MobyKActivity.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.fix.FixLayerDrawableCustomShape;
import com.zenravel.client.android.mobyk.object.elements.ButtonElementFacade;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.DateUtils;
import com.zenravel.client.android.mobyk.utils.ElementUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import java.util.List;

import org.json.JSONArray;

public class ButtonElementView extends Button implements ElementViewInterface{

	private static final String TAG = "MBKButtonView";
	/**
	 * Protected so subclasses can cast it to their own facade type; the button-specific calls in
	 * this class cast it to ButtonElementFacade.
	 */
	protected ElementFacade elementFacade;
	private ElementViewListener listener;
	

	public ButtonElementView(Context context)
	{
		this(context, null);
	}


	public ButtonElementView(Context context,  ButtonElementFacade element) {
		super(context);
		this.elementFacade = element;
	}


	public ElementFacade getElementFacade() {
		return elementFacade;
	}
	
	/**
	 * StateListDrawable subclass returned by getButtonStates, so subclasses can add further states
	 * to the same instance.
	 */
	protected class State extends StateListDrawable
	{

		@Override
		protected boolean onStateChange(int[] stateSet) {
			boolean change = super.onStateChange(stateSet);
			return change;
		}
		
	
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Order matters here because a StateListDrawable uses the first entry whose state set matches.
	 * The pressed entry exists only when click colour is enabled, and it comes first so it wins
	 * over the unselected entry while a finger is down.
	 */
	protected State getButtonStates()
	{
		State states = new State();


		this.setEnabled(true);
		this.setFocusableInTouchMode(false);
		this.setFocusable(false);
		
		if(elementFacade.clickColorIsEnabled())
		{
			// Width and height are both scaled with getOptimalWidth, and the border layer uses the
			// facade's border colour and scaled border width.
			Drawable[] drOff = ElementUtils.getBackgroundPressedDrawableArrayElement( getRoot(), getElementFacade(), SizeUtils.getOptimalWidth( getContext(), elementFacade.getWidth() ), SizeUtils.getOptimalWidth( getContext(), elementFacade.getHeight() ) );
			states.addState(new int[] {android.R.attr.state_pressed}, new FixLayerDrawableCustomShape(drOff,elementFacade.getBorderColor(),SizeUtils.getOptimalWidth( getContext(), elementFacade.getBorderWidth() ),1));
		}
		Drawable[] drOn = ElementUtils.getBackgroundDrawableArrayElement( getRoot(), getElementFacade(), SizeUtils.getOptimalWidth( getContext(), elementFacade.getWidth()  ), SizeUtils.getOptimalWidth( getContext(), elementFacade.getHeight()));
        // The minus sign negates the state, so this entry matches whenever the view is not
        // selected; a subclass can add a selected entry after it.
        states.addState(new int[] {-android.R.attr.state_selected}, new FixLayerDrawableCustomShape(drOn, elementFacade.getBorderColor(), SizeUtils.getOptimalWidth(getContext(), elementFacade.getBorderWidth()),1));
		return states;
	}

	@SuppressWarnings("deprecation")
	public void drawElement() {

		// Raw pixel padding, overwritten below by the icon layouts that set their own padding.
		this.setPadding(5, 0, 0, 0);


		CompatibilityUtils.setDrawable(this, getButtonStates());

		
		if(((ButtonElementFacade)this.elementFacade).titleIsEnabled())
		{
			this.setText(elementFacade.getContent());
			
			this.setTextColor(elementFacade.getTextColor());
			SizeUtils.getOptimalHeight( getContext(), elementFacade.getTextSize() );
			// The size is in raw pixels after getOptimalFontSize scaling, so the system font scale
			// is not applied on top.
			this.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize( getContext(), elementFacade.getTextSize() ) );
			
			
			this.setTypeface(elementFacade.getFont(getContext()));
		
		}
		
		if(((ButtonElementFacade)this.elementFacade).iconIsEnabled() && elementFacade.getIconPath() != null)
		{

            Bitmap bmp = getRoot().readSkin(elementFacade.getIconPath());
			// index into the compound drawables: 0 left, 1 top, 2 right
			int iconPosition = -1;
			if(((ButtonElementFacade)this.elementFacade).titleIsEnabled())
			{
				// Align 1 puts the icon left of the text. The icon is half the layout height, and
				// its width keeps the bitmap ratio: a height of 90 and a 64 by 32 bitmap give a 90
				// by 45 icon. Left padding is a sixth of the spare width, so a 300 wide button
				// gives (300 - 90) / 6 = 35, plus the scaled border width when there is a border.
				if(elementFacade.getIconAlign() == 1)
				{
                    this.setMinHeight(15);
                    this.setMaxHeight(15);
					BitmapDrawable bmpDr = new BitmapDrawable(getContext().getResources(), bmp);

                    int wbmp = bmp.getWidth();

                    int hbmp = bmp.getHeight();

                    float ratio = ((float)wbmp / hbmp);

                    // The division is done on ints before the float conversion, so a height of 91
                    // still gives 45.
                    int hSqu = ((this.getLayoutParams().height * 1) / 2);

                    float heightIc = hSqu;

                    float widthIc = heightIc * ratio;

                    bmpDr.setBounds(0, 0, (int)widthIc, (int)heightIc);

                    // setCompoundDrawables uses the bounds already set on the drawable, which is
                    // why setBounds comes first.
                    this.setCompoundDrawables(bmpDr, null, null, null);

					int paddingLeft = 0;
					int paddingBottom = 1;

					int wSqu = (int) (getLayoutParams().width - (widthIc));

					paddingLeft += (wSqu/6);
					if(this.elementFacade.hasBorder())
					{
						paddingLeft += SizeUtils.getOptimalWidth(getContext(),elementFacade.getBorderWidth());
						paddingBottom += SizeUtils.getOptimalWidth(getContext(),elementFacade.getBorderWidth());
					}
					this.setPadding(paddingLeft, 0, 0, paddingBottom);
					iconPosition = 0;					


				}
				// Align 3 puts the icon above the text and moves the content to the bottom. Top
				// padding is a third of the height left after the icon, so a height of 90 with a
				// 45 high icon gives 15.
				if(elementFacade.getIconAlign() == 3)
				{
                    this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    this.setMinHeight(15);
                    this.setMaxHeight(15);
                    BitmapDrawable bmpDr = new BitmapDrawable(getContext().getResources(), bmp);

                    int wbmp = bmp.getWidth();

                    int hbmp = bmp.getHeight();

                    float ratio = ((float)wbmp / hbmp);

                    float hSqu = ((this.getLayoutParams().height * 1) / 2);

                    float heightIc = hSqu;

                    float widthIc = heightIc * ratio;

                    bmpDr.setBounds(0, 0, (int)widthIc, (int)heightIc);

                    this.setCompoundDrawables(null, bmpDr, null, null);

					int paddingTop = 0;
					int paddingBottom = 1;

					int hCircle = (int) (getLayoutParams().height - heightIc);

					paddingTop += hCircle/3;
					if(this.elementFacade.hasBorder())
					{
						paddingTop += SizeUtils.getOptimalWidth(getContext(),elementFacade.getBorderWidth());
						paddingBottom += SizeUtils.getOptimalWidth(getContext(),elementFacade.getBorderWidth());
					}
					this.setPadding(0, paddingTop, 0, paddingBottom);
                    iconPosition = 1;

				}
				// Align 2 mirrors align 1 on the right side, with the sixth of the spare width
				// going to the right padding.
				if(elementFacade.getIconAlign() == 2)
				{
                    this.setMinHeight(15);
                    this.setMaxHeight(15);
                    BitmapDrawable bmpDr = new BitmapDrawable(getContext().getResources(), bmp);

                   int wbmp = bmp.getWidth();

                    int hbmp = bmp.getHeight();

                    float ratio = ((float)wbmp / hbmp);

                    int hSqu = ((this.getLayoutParams().height * 1) / 2);

                    float heightIc = hSqu;

                    float widthIc = heightIc * ratio;


                    bmpDr.setBounds(0, 0, (int)widthIc, (int)heightIc);

                    this.setCompoundDrawables(null, null,bmpDr , null);

					int paddingRight = 0;
					int paddingBottom = 1;

					int wSqu = (int) (getLayoutParams().width - (widthIc));

					paddingRight += (wSqu/6);
					if(this.elementFacade.hasBorder())
					{
						paddingRight += SizeUtils.getOptimalWidth(getContext(),elementFacade.getBorderWidth());
						paddingBottom += SizeUtils.getOptimalWidth(getContext(),elementFacade.getBorderWidth());
					}
					this.setPadding(0, 0, paddingRight, paddingBottom);
					iconPosition = 2;

				}
			}
			else
			{
                // With no title the icon sits alone on top, at two thirds of the layout height,
                // and top padding centres it vertically: a height of 90 gives a 60 high icon and
                // (90 - 60) / 2 = 15 of padding.
                BitmapDrawable bmpDr = new BitmapDrawable(getContext().getResources(), bmp);

                int wbmp = bmp.getWidth();

                int hbmp = bmp.getHeight();

                float ratio = ((float) wbmp / hbmp);

				float heightIc = ((this.getLayoutParams().height * 2) / 3);

                float widthIc = heightIc * ratio;

                bmpDr.setBounds(0, 0, (int)widthIc, (int)heightIc);

                this.setPadding(0, (int) ((this.getLayoutParams().height-heightIc)/2), 0, 0);

                this.setCompoundDrawables(null, bmpDr, null, null);
                iconPosition = 1;


			}
			// Tinting runs only if a branch placed a drawable; with a title and an align value
			// other than 1, 2 or 3, iconPosition stays -1.
			if(iconPosition > -1 && ((ButtonElementFacade)elementFacade).hasIconTintColor() )
			{
                this.getCompoundDrawables()[iconPosition].setColorFilter(((ButtonElementFacade)elementFacade).getIconTintColor(), PorterDuff.Mode.SRC_IN);
			}
		}
		
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		// Without an action no click listener is set, so taps do nothing.
		if(elementFacade.getAction() != null)
		{
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					selectButton();
				}
			});
		}
		// Buttons whose action is BACK become GONE and take no space, although their click
		// listener is still set.
		if(elementFacade.getAction() != null && elementFacade.getAction().getType() == ActionType.BACK)
		{
			this.setVisibility(View.GONE);
		}
	}
	private ButtonElementFacade getButtonFacade()
	{
		return (ButtonElementFacade)elementFacade;
	}
	
	public void selectButton() {
		if(this.listener != null )
		{
			this.listener.elementIsSelected(this);
		}


		if(elementFacade.getAction() != null)
		{
			getRoot().executeAction(elementFacade.getAction());
		}

	}
	
	public MobyKActivity getRoot()
	{
		// This is a cast, so a view created with any other context throws ClassCastException when
		// it draws or acts.
		return (MobyKActivity)getContext();
	}

	public void setContent(String content) {
		if(((ButtonElementFacade)this.elementFacade).titleIsEnabled())
		{
			// When the facade has a content date format, the string is reformatted through
			// DateUtils; otherwise it is shown as given. Without a title the call changes nothing.
			this.setText(elementFacade.getContentDateFormat() != null?DateUtils.getDateStringWithFormat(content, elementFacade.getContentDateFormat()):content);
		}
		
	}
	public ElementViewListener getListener() {
		return listener;
	}


	public void setListener(ElementViewListener listener) {
		this.listener = listener;
	}


	@Override
	public void setImage(Bitmap bmp) {
		
	}


	@Override
	public String getContent() {
		// Returns the displayed text, which may be the date-formatted form rather than the string
		// passed to setContent.
		return this.getText().toString();
	}


	@Override
	public boolean validElement(StringBuilder error) {
		// Buttons hold no input, so validation always succeeds and the error builder is left
		// untouched.
		return true;
	}
	
	@Override
	public void setReferentielSelection( List<ItemReferentielVo> items) {
	
	}


	@Override
	public JSONArray getArrayContent() {
		return null;
	}

}
