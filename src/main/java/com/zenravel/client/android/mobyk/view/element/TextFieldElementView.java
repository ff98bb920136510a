/*
 * Shows text in a TextView styled from the facade once, at construction, and formats content on
 * setContent. Unlike the label, it can apply a date format and then a location format to the same
 * content, always passes the location format to GeoUtils.formatLocation with the user's position,
 * and sets no line limit or ellipsis. drawElement does nothing, so text appears only through
 * setContent.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.utils.DateUtils;
import com.zenravel.client.android.mobyk.utils.GeoUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import java.util.List;

import org.json.JSONArray;

/**
 * Base class for a text field {@link ElementViewInterface}
 * <p/>
 * The main purpose of this class is to hold and alter the {@link ElementFacade}.
 * </p>
 *
 */
@Deprecated
public class TextFieldElementView extends TextView implements ElementViewInterface {

    private static final String TAG = "MBKTextFieldView";

    private ElementViewListener listener;

    private ElementFacade elementFacade;

    public TextFieldElementView(Context context) {
        super(context);
        // A facade is required, so building the view without one throws.
        throw new UnsupportedOperationException();
    }

    public TextFieldElementView(Context context, ElementFacade elementFacade) {

        super(context);

        // retrieve the view's model
        this.elementFacade = elementFacade;

        // The facade must be non-null. Styling is read from it only here, so swapping the facade
        // later does not restyle the view.
        setTextColor(this.elementFacade.getTextColor());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(),
                this.elementFacade.getTextSize()));
        setGravity(elementFacade.getHAlign() | Gravity.CENTER_VERTICAL);
        setTypeface(elementFacade.getFont(getContext()));

        setSingleLine(false);

    }

    @Override
    public ElementFacade getElementFacade() {
        return elementFacade;
    }

    public void setElementFacade(ElementFacade elementFacade) {
        // Replacing the facade changes only how later setContent calls format text; colour, size,
        // alignment and font stay as they were built.
        this.elementFacade = elementFacade;
    }

    @Override
    public void drawElement() {
        // nothing else to do
    }

    protected MobyKActivity getRoot() {
        return (MobyKActivity) getContext();
    }

    @Override
    public void setContent(String content) {

        if (elementFacade.getContentDateFormat() != null) {
            // Date formatting runs first, and its result becomes the input of location formatting
            // when that is also set.
            content = DateUtils.getDateStringWithFormat(content, elementFacade.getContentDateFormat());
        }
        if (elementFacade.getContentLocationFormat() != null) {
            // The user's position comes from the hosting activity, so the context must be a
            // MobyKActivity or the cast throws ClassCastException.
            content = GeoUtils.formatLocation(content, elementFacade.getContentLocationFormat(),
                    getRoot().getUserPosition());
        }

        setText(content);
    }

    @Override
    public void setImage(Bitmap bmp) {

    }

    @Override
    public String getContent() {
        // Returns the formatted text on screen, not the raw content given to setContent.
        return getText().toString();
    }

    @Override
    public boolean validElement(StringBuilder error) {

        // Display-only text always passes validation.
        return true;
    }

    @Override
    public ElementViewListener getListener() {
        return listener;
    }

    @Override
    public void setListener(ElementViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setReferentielSelection(List<ItemReferentielVo> items) {

    }

    @Override
    public JSONArray getArrayContent() {
        return null;
    }
}
