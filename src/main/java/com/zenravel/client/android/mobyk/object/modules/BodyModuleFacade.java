/*
 * Adds two optional companion modules to ModuleFacade: a sub-header and an empty-result module.
 * Each is switched on by a flag and named by a uid in the "module" JSON. The NotComplete checks
 * report when a companion is enabled and has a uid but its facade has not been attached yet.
 * Attached facades travel in the parcel after the parent's data, and autoSearch is read from the
 * same JSON.
 */
package com.zenravel.client.android.mobyk.object.modules;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleFacade;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BodyModuleFacade extends ModuleFacade {

    /**
     * Lets ModuleFacade.CREATOR rebuild the base data, then reads the two companions in the order
     * writeToParcel writes them. Any exception, including a failed cast when the parcel holds
     * another kind of module, yields null.
     */
    public static final Parcelable.Creator<BodyModuleFacade> CREATOR = new Parcelable.Creator<BodyModuleFacade>() {
        @Override
        public BodyModuleFacade createFromParcel(Parcel source) {
            BodyModuleFacade result = null;
            try {
                result = (BodyModuleFacade) ModuleFacade.CREATOR.createFromParcel(source);
                result.subHeaderFacade = source.readParcelable(SubHeaderModuleFacade.class.getClassLoader());
                result.emptyFacade = source.readParcelable(EmptyModuleFacade.class.getClassLoader());
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        public BodyModuleFacade[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };
    private static final long serialVersionUID = 1L;
    /**
     * Set by callers or restored from a parcel; it stays null until the sub-header module is
     * attached, which is what subHeaderNotComplete tests.
     */
    public SubHeaderModuleFacade subHeaderFacade;
    public EmptyModuleFacade emptyFacade;

    public BodyModuleFacade(JSONObject moduleJSON) {
        super(moduleJSON);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(subHeaderFacade, flags);
        dest.writeParcelable(emptyFacade, flags);
    }

    public boolean hasSubHeader() {
        try {
            if (jsonObjet.getJSONObject("module").has("customBarActivate"))
                return jsonObjet.getJSONObject("module").getBoolean("customBarActivate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True while the sub-header is enabled and has a uid but is not yet attached; a missing uid
     * counts as nothing to load.
     */
    public boolean subHeaderNotComplete() {
        return hasSubHeader() && getSubHeaderUid() != null && subHeaderFacade == null;
    }

    public String getSubHeaderUid() {
        try {
            if (jsonObjet.getJSONObject("module").has("customBarUid"))
                return jsonObjet.getJSONObject("module").getString("customBarUid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Defaults to true when "autoSearch" is absent, unlike the other flags here, which default to
     * false.
     */
    public boolean isAutoSearch() {
        try {
            if (jsonObjet.getJSONObject("module").has("autoSearch"))
                return jsonObjet.getJSONObject("module").getBoolean("autoSearch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean hasEmptyModule() {
        try {
            if (jsonObjet.getJSONObject("module").has("noResultActivate"))
                return jsonObjet.getJSONObject("module").getBoolean("noResultActivate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same rule as subHeaderNotComplete, applied to the noResultActivate flag, noResultUid and
     * emptyFacade.
     */
    public boolean emptyModuleNotComplete() {
        return hasEmptyModule() && getEmptyModuleUid() != null && emptyFacade == null;
    }

    public String getEmptyModuleUid() {
        try {
            if (jsonObjet.getJSONObject("module").has("noResultUid"))
                return jsonObjet.getJSONObject("module").getString("noResultUid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
