/*
 * Describes the footer module, whose navigation elements are built lazily from the module JSON as
 * FooterNavElementFacade objects and cached in the inherited elements list. Button width settings,
 * the selected skin id and the default index are read from the same JSON with fixed fallbacks. A
 * footer with exactly one element reports height 0, elementsNotComplete always returns false, and
 * containElement returns false.
 */
package com.zenravel.client.android.mobyk.object.modules;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementFacade;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FooterModuleFacade extends ModuleFacade implements Parcelable {

    /**
     * Rebuilds the facade through FacadeFactory from the JSON text, then reads skinPath and the
     * element list. These reads must match, in order, what the inherited writeToParcel writes. An
     * empty list is turned back into null so that getElements rebuilds it from the JSON.
     */
    public static final Creator<FooterModuleFacade> CREATOR = new Creator<FooterModuleFacade>() {
        @Override
        public FooterModuleFacade createFromParcel(Parcel source) {
            FooterModuleFacade result = null;
            try {
                result = (FooterModuleFacade) FacadeFactory.getModuleFacade(new JSONObject(source.readString()));
                result.skinPath = source.readString();
                result.elements = new ArrayList<>();
                source.readTypedList(result.elements, FooterNavElementFacade.CREATOR);
                if (result.elements.size() == 0)
                    result.elements = null;
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        public FooterModuleFacade[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };
    private static final long serialVersionUID = 1L;

    public FooterModuleFacade(JSONObject moduleJSON) {
        super(moduleJSON);
    }

    /**
     * Calls getElements, which builds the list on first use. With exactly one element the height
     * is 0; otherwise the parent's value stands.
     */
    @Override
    public int getHeight() {
        int result = super.getHeight();

        if (getElements().size() == 1) {
            result = 0;
        }

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public String getHeaderId() {
        try {
            if (this.jsonObjet.getJSONObject("module").has("modHeaderId"))
                return this.jsonObjet.getJSONObject("module").getString("modHeaderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ModuleType getType() {
        return ModuleType.FOOTER;
    }

    /**
     * Built once and cached. An absent "elements" key gives an empty list, and a JSONException
     * keeps whatever entries were added before it.
     */
    @Override
    public List<ElementFacade> getElements() {
        if (this.elements == null) {
            this.elements = new ArrayList<ElementFacade>();

            try {
                if (this.jsonObjet.getJSONObject("module").has("elements")) {
                    JSONArray array = this.jsonObjet.getJSONObject("module").getJSONArray("elements");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        elements.add(new FooterNavElementFacade(obj));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return this.elements;
    }

    /**
     * Returns 0 when "selectedSkin" is absent.
     */
    public int getSelectedSkinId() {
        try {
            if (this.jsonObjet.getJSONObject("module").has("selectedSkin"))
                return this.jsonObjet.getJSONObject("module").getInt("selectedSkin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getDefaultIndex() {
        int result = 0;
        try {
            result = this.jsonObjet.getJSONObject("module").getJSONObject("@attributes").getInt("default");
        } catch (JSONException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Always false, because getElements takes everything it needs from the module JSON.
     */
    @Override
    public boolean elementsNotComplete() {
        return false;
    }

    @Override
    public boolean containElement() {
        return false;
    }

    /**
     * Falls back to 1 when "manualwidthvalue" is missing or not an int.
     */
    public int getWidthButton() {
        int width = 1;
        try {
            width = this.jsonObjet.getJSONObject("module").getInt("manualwidthvalue");
        } catch (JSONException e) {
            e.printStackTrace();
            width = 1;
        }
        return width;
    }

    public boolean isManualWidth() {
        boolean manualWidth = false;
        try {
            manualWidth = this.jsonObjet.getJSONObject("module").getBoolean("manualwidth");
        } catch (JSONException e) {
            e.printStackTrace();
            manualWidth = false;
        }
        return manualWidth;
    }

    /**
     * Orders footer elements by ascending sub uid using subtraction. Because it is an inner class,
     * each instance needs an enclosing FooterModuleFacade.
     */
    public class FooterNavElementFacadeSubUidComparator implements Comparator<FooterNavElementFacade> {

        @Override
        public int compare(FooterNavElementFacade lhs, FooterNavElementFacade rhs) {
            return lhs.getSubUid() - rhs.getSubUid();
        }
    }
}
