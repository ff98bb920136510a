/*
 * Draws a plain box element: a View with no text or image whose only visual is a background
 * drawable built from the facade and the view's layout size. Content, image, listener and
 * selection calls are accepted and do nothing, and validation always passes.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.ElementUtils;

import java.util.List;

import org.json.JSONArray;

/**
 * Basic View for a box element
 *
 */
public class RectElementView extends View implements ElementViewInterface {

    private static final String TAG = "MBKElementView";

    /**
     * Protected so that subclasses can build on the same facade.
     */
    protected ElementFacade elementFacade;

    public RectElementView(Context context) {
        this(context, null);
    }

    public RectElementView(Context context, ElementFacade elementFacade) {
        super(context);
        this.elementFacade = elementFacade;
    }

    @Override
    public ElementFacade getElementFacade() {
        return null;
    }

    protected MobyKActivity getRoot() {
        return (MobyKActivity) getContext();
    }

    @Override
    public void drawElement() {
        // drawElement reads getLayoutParams() for the width and height of the background, so it
        // must only run after the view has layout params, or it throws NullPointerException.
        setPadding(5, 0, 0, 0);

        // enabled element only
        setEnabled(true);
        // The box can take focus neither by touch nor by key navigation.
        setFocusableInTouchMode(false);
        setFocusable(false);

        // style element
        CompatibilityUtils.setDrawable(this, ElementUtils.getBackgroundDrawableElement(getRoot(), elementFacade,
                getLayoutParams().width, getLayoutParams().height));

    }

    @Override
    public void setContent(String text) {
        // A box shows no content, so the text is ignored.
        return;
    }

    @Override
    public void setImage(Bitmap bmp) {
        return;
    }

    @Override
    public String getContent() {
        // Nothing is held, so there is no content to return.
        return null;
    }

    @Override
    public boolean validElement(StringBuilder error) {
        return true;
    }

    @Override
    public ElementViewListener getListener() {
        return null;
    }

    @Override
    public void setListener(ElementViewListener listener) {

    }

    @Override
    public void setReferentielSelection(List<ItemReferentielVo> items) {

    }

    @Override
    public JSONArray getArrayContent() {
        return null;
    }
}
