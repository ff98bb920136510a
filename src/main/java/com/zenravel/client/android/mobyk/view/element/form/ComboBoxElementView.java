/*
 * Turns the accessory row into a combo box whose selection is a list of ItemReferentielVo items.
 * At draw time it resolves the facade's stored uid values against the referentiel that the hosting
 * activity returns. Afterwards setSelected or setReferentielSelection replaces the selection, and
 * each of them rewrites the value text and then notifies the optional OnComboBoxUpdatedListener.
 * The selection can be read back as uids joined by commas, as a JSON array of uids, or as a new
 * list of Parcelable items.
 */
package com.zenravel.client.android.mobyk.view.element.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.accessory.ComboBoxAccessoryActivity;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.elements.form.ComboBoxElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ComboBoxElementView extends AbstractAccessoryRowFormElementView {
    /**
     * Current selection; null until drawElement finds stored values or a setter runs, and every
     * reader treats null as no selection.
     */
    protected List<ItemReferentielVo> actualValues;

    /**
     * Called after the value text is refreshed, with the selection list the view now holds.
     */
    public interface OnComboBoxUpdatedListener {
        void onUpdated(List<ItemReferentielVo> updated);
    }

    OnComboBoxUpdatedListener onComboBoxUpdated;

    public ComboBoxElementView(Context context) {
        this(context, null);
    }

    public ComboBoxElementView(Context context,
                               ComboBoxElementFacade elementFacade) {
        super(context, elementFacade);
    }

    @Override
    protected MobyKActivity getRoot() {
        return (MobyKActivity) getContext();
    }

    public ComboBoxElementFacade getComboBoxElementFacade() {
        return (ComboBoxElementFacade) elementFacade;
    }

    @Override
    public void drawElement() {
        // The base draw must run first because it creates the value text that updateValuesLabel
        // writes to.
        super.drawElement();

        JSONArray values = getComboBoxElementFacade().getSelectionValues();
        if (values != null) {
            try {
                // Each stored entry is a uid string looked up in the referentiel; a JSONException
                // stops the loop but keeps the items already added, and the label is still
                // updated.
                ReferentielVo ref = getRoot().getReferentiel(getComboBoxElementFacade().getReferentielUid());
                actualValues = new ArrayList<ItemReferentielVo>();
                for (int i = 0; i < values.length(); i++) {
                    actualValues.add(ref.getItemByUid(values.getString(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            updateValuesLabel();
        }
    }

    @Override
    public void setReferentielSelection(List<ItemReferentielVo> items) {
        // Keeps the caller's list itself, so later changes to that list also change getContent and
        // getArrayContent.
        actualValues = items;
        updateValuesLabel();

        if (onComboBoxUpdated != null) {
            onComboBoxUpdated.onUpdated(actualValues);
        }
    }

    public TextView getValueLabel() {
        return value;
    }

    /**
     * Shows the prompt when the selection is null or empty; otherwise it joins the item names with
     * a comma and a space, so items named Paris and Lyon show as Paris, Lyon.
     */
    protected void updateValuesLabel() {
        value.setText(elementFacade.getPrompt());
        if (actualValues != null) {
            String valuesStr = null;
            for (ItemReferentielVo item : actualValues) {
                if (valuesStr == null) {
                    valuesStr = item.getName();
                } else {
                    valuesStr += ", " + item.getName();
                }
            }

            if (valuesStr != null) {
                value.setText(valuesStr);
            }

        }
    }

    @Override
    public void setContent(String content) {
        // Nothing to do here
    }

    @Override
    public String getContent() {
        // Joins uids the same way the label joins names, so uids 3 and 7 give 3, 7; a null or
        // empty selection gives an empty string, which validElement treats as missing.
        if (actualValues != null) {
            String str = null;
            for (ItemReferentielVo item : actualValues) {
                if (str == null)
                    str = item.getUid();
                else
                    str += ", " + item.getUid();
            }
            if (str == null)
                str = "";

            return str;
        } else {
            return "";
        }
    }

    @Override
    public JSONArray getArrayContent() {
        // An empty selection returns null, not an empty array.
        if (actualValues != null && actualValues.size() > 0) {
            JSONArray array = new JSONArray();
            for (ItemReferentielVo item : actualValues) {
                array.put(item.getUid());
            }
            return array;
        }

        return null;
    }

    @Override
    public void setImage(Bitmap bmp) {
    }

    @Override
    public int getAccessoryRentielUid() {
        return getComboBoxElementFacade().getReferentielUid();
    }

    @Override
    public void setSelected(ArrayList<Parcelable> newValues) {
        // Each Parcelable must be an ItemReferentielVo or the cast throws; the new list replaces
        // the old one before the label and listener update.
        ArrayList<ItemReferentielVo> items = new ArrayList<ItemReferentielVo>();
        for (Parcelable parcel : newValues) {
            items.add((ItemReferentielVo) parcel);
        }
        actualValues = items;
        updateValuesLabel();

        if (onComboBoxUpdated != null) {
            onComboBoxUpdated.onUpdated(actualValues);
        }
    }

    @Override
    public ArrayList<Parcelable> getActualValues() {
        // Returns a new list over the same items, or null when there is no selection.
        ArrayList<Parcelable> items = null;
        if (actualValues != null) {
            items = new ArrayList<Parcelable>();
            for (Parcelable parcel : actualValues) {
                items.add((ItemReferentielVo) parcel);
            }
        }

        return items;
    }

    @Override
    public boolean isMultiChoice() {
        return getComboBoxElementFacade().isMulti();
    }

    @Override
    public int getRequestCode() {
        return 67;
    }

    @Override
    public Class<?> getAccessoryActivityClass() {
        return ComboBoxAccessoryActivity.class;
    }

    public OnComboBoxUpdatedListener getOnComboBoxUpdated() {
        return onComboBoxUpdated;
    }

    public void setOnComboBoxUpdated(OnComboBoxUpdatedListener onComboBoxUpdated) {
        this.onComboBoxUpdated = onComboBoxUpdated;
    }
}
