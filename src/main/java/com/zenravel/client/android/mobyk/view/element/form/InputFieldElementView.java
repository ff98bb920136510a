/*
 * Single-line text field for a form, configured from an element facade. The constructor applies
 * text color, size, alignment, font and hint, and maps the validator string and password type to
 * an Android input type. drawElement must run after layout params are set, because the background
 * and icon sizes read their width and height. It installs a layered rounded background, an
 * optional left icon, padding and the initial content. validElement checks the required and
 * pattern rules and appends any message to the caller's builder.
 */
package com.zenravel.client.android.mobyk.view.element.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.CustomShapeDrawable;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ValidatorUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;

import java.util.List;

import org.json.JSONArray;

public class InputFieldElementView extends EditText implements ElementViewInterface {

	/**
	 * getInputFieldFacade casts this field, so the constructor's reads of prompt, validator and
	 * input type require an InputFieldElementFacade.
	 */
	protected ElementFacade elementFacade;

	protected ElementViewListener listener;
	/**
	 * Optional callback; when null, a back key press notifies no one.
	 */
	onKeyboardClosed onKeyboardClosed;
	
	public InputFieldElementView(Context context) {
		this(context,null);
	}

	public InputFieldElementView(Context context, ElementFacade p_elementFacade) {
		super(context);
		this.elementFacade = p_elementFacade;
		
		this.setMaxLines(1);
		this.setSingleLine(true);
		
		setTextColor(elementFacade.getTextColor());
		setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(),elementFacade.getTextSize()));
		this.setGravity(Gravity.CENTER_VERTICAL | elementFacade.getHAlign());
	
		this.setTypeface(elementFacade.getFont(getContext()));
		this.setHint(getInputFieldFacade().getPrompt());
		
		// Validator
		final String validator = getInputFieldFacade().getValidator();
		// The checks are independent exact matches, and at most one can succeed; any other
		// validator string keeps the default text input type.
		if(validator != null)
		{
			if(validator.equals("EMAIL"))
				this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			
			if(validator.equals("NUMBER"))
				this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			if(validator.equals("URL"))
				this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		}
		
		// Password
		if(getInputFieldFacade().getInputType() == com.zenravel.client.android.mobyk.enums.InputType.PASSWORD)
		{
			// Runs after the validator mapping, so a password field replaces any email, number or
			// URL input type set above.
			this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

	}

	public void setContent(String prop_value) {
		this.setText(prop_value);

	}

	public ElementViewListener getListener() {
		return listener;
	}

	public void setListener(ElementViewListener p_listener) {
		this.listener = p_listener;
	}

	/**
	 * Text fields take no image; any caller that passes one gets an exception.
	 */
	public void setImage(Bitmap bmp) {
		throw new UnsupportedOperationException();
	}

	public ElementFacade getElementFacade() {
		return elementFacade;
	}

	/**
	 * Requires the view's context to be a MobyKActivity, otherwise the cast throws
	 * ClassCastException.
	 */
	protected MobyKActivity getRoot() {
		return ((MobyKActivity) getContext());
	}
	
	protected InputFieldElementFacade getInputFieldFacade()
	{
		return (InputFieldElementFacade) elementFacade;
	}

	/**
	 * The key code is tested without checking the action, so the callback fires for each back key
	 * event, both press and release. The event then goes on through dispatchKeyEvent.
	 */
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            if ((onKeyboardClosed != null)) onKeyboardClosed.onClosed();
	        }
	        return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Builds the background as a LayerDrawable: first the fill layer, then an optional border on
	 * top. Both radius variables read the same corner radius, so each corner's x and y radii in
	 * the 8-value array are equal.
	 */
	private Drawable getBackgroundDrawableElement()
	{
		float dCornerRadius = elementFacade.getCornerRadius();
		float tCornerRadius = elementFacade.getCornerRadius();
		
		
		RoundRectShape rect = new RoundRectShape(new float[] { dCornerRadius,tCornerRadius, dCornerRadius, tCornerRadius,
			dCornerRadius,tCornerRadius, dCornerRadius, tCornerRadius }, new RectF(0, 0, 0, 0),new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });

		ShapeDrawable round = new ShapeDrawable(rect);
		// The same alpha is applied to the plain shape, the skin bitmap and the shade gradient.
		final int bgAlpha = elementFacade.getBackgroundAlpha();
		round.setAlpha(bgAlpha);
		
		ShapeDrawable roundOff = new ShapeDrawable(rect);
		roundOff.getPaint().setColor(elementFacade.getClickColor());
		roundOff.getPaint().setAlpha(elementFacade.getClickAlpha());

		// The default fill is the rounded shape; the skin branch replaces it with a bitmap layer.
		Drawable[] layersOn = new Drawable[] { round };

		// COLOR
		if (elementFacade.getBGType().equals("bgColor"))
			round.getPaint().setColor(elementFacade.getBackgroundColor());

		// SKIN
		if (elementFacade.getBGType().equals("bgSkin")
				&& elementFacade.getSkinPath() != null) {
			// The skin is clipped to the layout params size with the corner radius, so layout
			// params must exist by this point.
			Bitmap mapBitmap = getRoot().readSkin(elementFacade.getSkinPath());

			layersOn = new Drawable[1];

			BitmapDrawable bmpDr = new BitmapDrawable(getContext().getResources(), MediaUtils.getRoundedCornerBitmap(mapBitmap,
					this.getLayoutParams().width,this.getLayoutParams().height,dCornerRadius,tCornerRadius));
			bmpDr.setAlpha(elementFacade.getBackgroundAlpha());
			layersOn[0] = bmpDr;
		}
		// SHADE
		if (elementFacade.getBGType().equals("bgShade")) {
			// The shade's own alpha is overwritten with the background alpha before its gradient
			// is built at the layout size.
			BGShadeVo shadeFacade = elementFacade.getBGShade();
			shadeFacade.setAlpha(bgAlpha);
			round.setShaderFactory(ViewUtils.getShaderGradient(shadeFacade,this.getLayoutParams().width,this.getLayoutParams().height));
			round.setAlpha(bgAlpha);
		}
		
		if(elementFacade.hasBorder())
		{
			RoundRectShape rectS = new RoundRectShape(new float[] { dCornerRadius,tCornerRadius, dCornerRadius, tCornerRadius,
					dCornerRadius,tCornerRadius, dCornerRadius, tCornerRadius }, new RectF(0, 0, 0, 0),new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
			
			ShapeDrawable roundBorder = new CustomShapeDrawable(rectS,elementFacade.getBorderColor(),SizeUtils.getOptimalWidth(getContext(),elementFacade.getBorderWidth()));
			
			// Copies the layers into an array one slot longer and puts the border last, so it
			// draws above the fill; one fill layer becomes two layers, with the border at index 1.
			Drawable[] layersOnTmp = new Drawable[layersOn.length+1];
			
			for (int i=0;i< layersOn.length;i++)
			{
				layersOnTmp[i] =layersOn[i];
			}
			
			layersOnTmp[layersOn.length] = roundBorder;
				
			layersOn = layersOnTmp;
		}

		// ON
		LayerDrawable layerOn = new LayerDrawable(layersOn);
		return layerOn;
	}

	/**
	 * The background goes on first, then padding, then content. The base left padding is the
	 * scaled border width plus 4, so a border width of 2 gives getOptimalWidth(6).
	 */
	@Override
	public void drawElement() {
		CompatibilityUtils.setDrawable(this, getBackgroundDrawableElement());
		int paddingLeft = SizeUtils.getOptimalWidth(getContext(),elementFacade.getBorderWidth() + 4);
		int paddingBottom = 1;
		
		if(elementFacade.iconIsEnabled() && elementFacade.getIconPath() != null)
		{
			Bitmap bmp = getRoot().readSkin(elementFacade.getIconPath());
			this.setMinHeight(15);
			// Min and max height are both set to 15, so the view's own height is clamped to 15
			// while the icon size below comes from the layout params.
			this.setMaxHeight(15);
		
			BitmapDrawable bmpDr = new BitmapDrawable(getContext().getResources(), bmp);	
			final float ratio =  (float)bmp.getWidth() /  (float)bmp.getHeight();
			
			// The icon is half the layout height, with width kept at the bitmap's aspect ratio.
			// The int division truncates, so a height of 81 gives 40. A 40x20 bitmap at height 40
			// is 80 wide.
			final float heightIc = (this.getLayoutParams().height*1/2);
			final float widthIc =  ratio * heightIc;
			bmpDr.setBounds(0, 0, (int)widthIc, (int) heightIc);
			this.setCompoundDrawables(bmpDr, null, null, null);
			
			// Width left after the icon and a scaled 5-unit margin; a twelfth of it is added to
			// the left padding. With a width of 400, an icon 80 wide and a margin of 5, that is
			// 315/12 = 26.
			final int wSqu = (int) (this.getLayoutParams().width-widthIc-SizeUtils.getOptimalWidth(getContext(), 5));
			paddingLeft += wSqu/12;
			
			if(elementFacade.hasBorder())
			{
				paddingLeft += SizeUtils.getOptimalWidth(getContext(), elementFacade.getBorderWidth());
				paddingBottom += SizeUtils.getOptimalWidth(getContext(), elementFacade.getBorderWidth());
			}
			
			this.setPadding(paddingLeft, 0, 0, paddingBottom);
		}

		// Runs whether or not there is an icon. With a border, the computed left padding is used
		// on both sides. Without one, both sides get a scaled 5 units, and the icon-based padding
		// set above no longer applies.
		if(elementFacade.hasBorder())
		{
			
			this.setPadding(paddingLeft, 0, paddingLeft, paddingBottom);
		}
		else
		{
			this.setPadding(SizeUtils.getOptimalWidth(getContext(), 5), 0, SizeUtils.getOptimalWidth(getContext(), 5), 0);
		}
		
		// A null content leaves whatever text the field already holds.
		if(elementFacade.getContent() != null)
			setContent(elementFacade.getContent());
		
	}

	@Override
	public String getContent() {
		return this.getText().toString();
	}

	/**
	 * Empty text on a required field fails with the required message. Non-empty text must pass the
	 * rule that matches its validator. Empty text on an optional field passes. Messages are
	 * appended and the builder is never cleared.
	 */
	@Override
	public boolean validElement(StringBuilder error) {
		// checkRequired
		if (getInputFieldFacade().isRequired()
				&& (getText().toString() == null || getText().toString().equals("")))
		{
				error.append(ValidatorUtils.getRequiredMessage(getContext(), elementFacade));
				return false;
		}
		else if(getText().toString() != null && !getText().toString().equals(""))
		{
				// checkPattern
				final String validator = getInputFieldFacade().getValidator();
		
				if(validator != null)
				{
					if(validator.equals("EMAIL") && !ValidatorUtils.validateEmail(getText().toString()))
					{
						error.append(ValidatorUtils.getValidatorMessage(getContext(), elementFacade));
						return false;
					}
					if(validator.equals("NUMBER") && !ValidatorUtils.validateNumber(getText().toString()))
					{
						error.append(ValidatorUtils.getValidatorMessage(getContext(), elementFacade));
						return false;
					}
					if(validator.equals("URL") && !ValidatorUtils.validateUrl(getText().toString()))
					{
						error.append(ValidatorUtils.getValidatorMessage(getContext(), elementFacade));
						return false;
					}
				}
		}
		
		return true;
	}

	@Override
	public JSONArray getArrayContent() {
		return null;
	}

	@Override
	public void setReferentielSelection(List<ItemReferentielVo> item) {
		
	}

	public onKeyboardClosed getOnKeyboardClosed() {
		return onKeyboardClosed;
	}

	public void setOnKeyboardClosed(onKeyboardClosed onKeyboardClosed) {
		this.onKeyboardClosed = onKeyboardClosed;
	}
	
    /**
     * Callback that onKeyPreIme fires when the back key reaches the field.
     */
    public interface onKeyboardClosed {
        public void onClosed();
    }
}
