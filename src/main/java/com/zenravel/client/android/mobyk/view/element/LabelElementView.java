/*
 * Shows a text element as a TextView that takes its colour, size, alignment, font and line limit
 * from the facade once, at construction. drawElement passes the facade's content to setContent,
 * which formats the text by the facade's date format or, failing that, its location format before
 * showing it. The location formats read the user's position from the hosting activity, or
 * reverse-geocode the content into a town name.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.LabelElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.utils.DateUtils;
import com.zenravel.client.android.mobyk.utils.GeoUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

/**
 * Base class for a label.
 * <p/>
 * The main purpose of this class is to hold and alter the {@link ElementFacade}.
 * </p>
 *
 */
public class LabelElementView extends TextView implements ElementViewInterface {
    private static final String TAG = "MBKLabelView";
    private ElementViewListener listener;
    private ElementFacade elementFacade;

    public LabelElementView(Context context) {
        this(context, null);
    }

    public LabelElementView(Context context, LabelElementFacade elementFacade) {
        super(context);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        // retrieve the view's model
        this.elementFacade = elementFacade;
        setTextColor(this.elementFacade.getTextColor());
        setSingleLine(false);
        // The size is given in raw pixels, so the value from SizeUtils is used as is, with no
        // scaled-pixel conversion.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                SizeUtils.getOptimalFontSize(getContext(), this.elementFacade.getTextSize()));
        // Horizontal alignment from the facade is OR-ed with vertical centring, which replaces the
        // earlier centre-only gravity.
        setGravity(elementFacade.getHAlign() | Gravity.CENTER_VERTICAL);
        setTypeface(elementFacade.getFont(getContext()));

        // When the element cannot grow, text is cut with an ellipsis and limited to the whole
        // lines that fit its height; e.g. an optimal height of 100 px with a 36 px line height
        // gives 100 / 36 = 2 lines.
        if (!elementFacade.isStretchable()) {
            setEllipsize(TextUtils.TruncateAt.END);
            int lines = SizeUtils.getOptimalHeight(getContext(), elementFacade.getHeight())
                    / getLineHeight();
            // Integer division gives 0 when the height is less than one line, so one line is
            // always kept.
            if (lines < 1) lines = 1;
            setMaxLines(lines);
        }
    }

    @Override
    public ElementFacade getElementFacade() {
        return elementFacade;
    }

    public void setElementFacade(ElementFacade elementFacade) {
        this.elementFacade = elementFacade;
    }

    @Override
    public void drawElement() {

        // Content is applied only when it is non-null, so an element without content keeps the
        // text it already shows.
        if (elementFacade.getContent() != null) {
            setContent(elementFacade.getContent());
        }
    }

    /**
     * The cast needs the view to be created with a MobyKActivity as its context, or it throws
     * ClassCastException.
     */
    protected MobyKActivity getRoot() {
        return (MobyKActivity) getContext();
    }

    @Override
    public void setContent(String content) {

        // A date format takes priority, and only one formatting is ever applied. Distance formats,
        // in kilometres or miles, are measured from the user's current position; the address
        // format shows only the locality; any other location format shows the content unchanged.
        if (elementFacade.getContentDateFormat() != null) {
            setText(DateUtils.getDateStringWithFormat(content, elementFacade.getContentDateFormat()));
        } else if (elementFacade.getContentLocationFormat() != null) {
            if (elementFacade.getContentLocationFormat().equals(ElementFacade.ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE) ||
                    elementFacade.getContentLocationFormat().equals(ElementFacade.ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE_MILES)) {
                setText(GeoUtils.formatLocation(content, elementFacade.getContentLocationFormat(),
                        getRoot().getUserPosition()));
            } else if (elementFacade.getContentLocationFormat().equals(ElementFacade.ELEMENT_CONTENT_LOCATION_FORMAT_ADDRESS)) {
                Geocoder geoCoder = new Geocoder(getContext());
                Location location = GeoUtils.stringToLocation(content);
                List<Address> addr = null;
                try {
                    // At most one result is requested, and only its locality is shown. If nothing
                    // is found or the lookup throws IOException, the previous text stays on
                    // screen.
                    addr = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addr != null && addr.size() > 0) {
                        Address actualPoint = addr.get(0);
                        if (actualPoint != null) {
                            content = actualPoint.getLocality();
                            setText(content);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                setText(content);
            }
        } else {
            setText(content);
        }
    }

    @Override
    public void setImage(Bitmap bmp) {
        //Nothing else to do
    }

    @Override
    public String getContent() {
        // Returns the displayed text, which is the formatted value and not the raw content given
        // to setContent.
        return getText().toString();
    }

    @Override
    public boolean validElement(StringBuilder error) {
        // A label takes no input, so it always passes validation.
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
