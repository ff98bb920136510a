/*
 * Describes a gallery body module. It adds the gallery media field id, cell and footer sizes,
 * colours and background settings, all read from the "module" JSON. The footer skin path is
 * resolved separately and stored through setFooterSkinPath, and footerSkinNotComplete tells
 * whether that resolution is still pending. The path is carried in the parcel after everything
 * BodyModuleFacade writes.
 */
package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.object.BGShadeVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryModuleFacade extends BodyModuleFacade {

    /**
     * Delegates to BodyModuleFacade.CREATOR, then reads footerSkinPath last. If that CREATOR
     * returns null, the field assignment throws and is caught, so the result is null again.
     */
    public static final Parcelable.Creator<GalleryModuleFacade> CREATOR = new Parcelable.Creator<GalleryModuleFacade>() {
        @Override
        public GalleryModuleFacade createFromParcel(Parcel source) {
            GalleryModuleFacade result = null;
            try {
                result = (GalleryModuleFacade) BodyModuleFacade.CREATOR.createFromParcel(source);
                result.footerSkinPath = source.readString();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        public GalleryModuleFacade[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };
    private static final long serialVersionUID = 1L;
    /**
     * Null until set, which footerSkinNotComplete treats as not yet resolved.
     */
    protected String footerSkinPath = null;

    public GalleryModuleFacade(JSONObject moduleJSON) {
        super(moduleJSON);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(footerSkinPath);
    }

    @Override
    public ModuleType getType() {
        return ModuleType.GALLERY;
    }

    @Override
    public boolean containElement() {
        return true;
    }

    /**
     * Footer height comes from the "cellheight" key; it is 0 when the key is absent.
     */
    public int getFooterHeight() {
        try {
            if (jsonObjet.getJSONObject("module").has("cellheight"))
                return jsonObjet.getJSONObject("module").getInt("cellheight");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getGalleryMediaFieldId() {
        try {
            if (jsonObjet.getJSONObject("module").has("galleryFieldId"))
                return jsonObjet.getJSONObject("module").getInt("galleryFieldId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Appends the gallery media field id to the parent's list. For example, parent ids [3, 8] with
     * galleryFieldId 12 give [3, 8, 12]; without galleryFieldId, a 0 is appended.
     */
    @Override
    public Integer[] getWaitingMobytFieldsId() {
        List<Integer> currentMobytFieldsId = new ArrayList<>(Arrays.asList(super.getWaitingMobytFieldsId()));
        currentMobytFieldsId.add(getGalleryMediaFieldId());
        Integer[] mobytFieldsId = new Integer[currentMobytFieldsId.size()];
        return currentMobytFieldsId.toArray(mobytFieldsId);
    }

    /**
     * Parses the stored colour string into an ARGB int. Returns 0, a fully transparent colour,
     * when the key is absent.
     */
    public int getFooterBackgroundColor() {
        try {
            if (jsonObjet.getJSONObject("module").has("footerBackgroundColor"))
                return Color.parseColor(jsonObjet.getJSONObject("module").getString("footerBackgroundColor"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getFooterSkinId() {
        try {
            if (jsonObjet.getJSONObject("module").has("cellbgskin"))
                return jsonObjet.getJSONObject("module").getInt("cellbgskin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getFooterSkinPath() {
        return footerSkinPath;
    }

    public void setFooterSkinPath(String footerSkinPath) {
        this.footerSkinPath = footerSkinPath;
    }

    /**
     * Pending only when the cell background type is "cellbgskin", a positive skin id is set and no
     * path has been stored. A missing cellbgtype gives null, which makes this false.
     */
    public boolean footerSkinNotComplete() {
        return "cellbgskin".equals(getCellBgType()) && getFooterSkinId() > 0 && footerSkinPath == null;
    }

    public String getCellBgType() {
        String result = null;

        try {
            result = jsonObjet.getJSONObject("module").getString("cellbgtype");
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public int getCellBackgroundColor() {
        try {
            if (jsonObjet.getJSONObject("module").has("cellbgcolor"))
                return Color.parseColor(jsonObjet.getJSONObject("module").getString("cellbgcolor"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * isNull is also true for an absent key, so both a missing shade and a JSON null shade return
     * null.
     */
    public BGShadeVo getCellBGShade() {
        try {
            if (!jsonObjet.getJSONObject("module").isNull("cellbgshade"))
                return new BGShadeVo(jsonObjet.getJSONObject("module").getJSONObject("cellbgshade"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
