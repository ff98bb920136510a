/*
 * Wraps one footer navigation item's JSON and gives the rendering code its selected-state styling,
 * identity and size. Each getter reads a key from the object stored under typeName. If the key is
 * absent or reading throws JSONException, the getter prints the stack trace and returns a fixed
 * fallback. Identity rests on the "subid" attribute: equals and hashCode both derive from
 * getSubUid, so items with the same subid act as one key in sets and maps. The item crosses
 * process boundaries as a Parcel holding the raw JSON plus four parent fields, and width and
 * height are kept locally so the layout can replace the parent's values.
 */
package com.zenravel.client.android.mobyk.object.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.utils.FontUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FooterNavElementFacade extends ButtonElementFacade implements Parcelable {

	/**
	 * Taken from the parent's getter once during construction; setWidth and setHeight replace
	 * these, and the overridden getters below read only these copies.
	 */
	private int width = super.getWidth();
	private int height = super.getHeight();
    /**
     * Rebuilds an item from the five strings written by writeToParcel, read back in the same
     * order; a change to one order must be mirrored in the other.
     */
    public static final Creator<ElementFacade> CREATOR = new Creator<ElementFacade>(){

        @Override
        public FooterNavElementFacade createFromParcel(Parcel source) {
            FooterNavElementFacade e = null;
            try {
                // The JSON is parsed first so the constructor can run, then the four parent fields
                // are overwritten with the parcelled values; unparseable JSON yields null rather
                // than an exception.
                e = new FooterNavElementFacade(new JSONObject(source.readString()));
                e.typeName = source.readString();
                e.skinPath = source.readString();
                e.iconPath = source.readString();
                e.selectedSkinPath = source.readString();
            } catch (JSONException e1) {
                e1.printStackTrace();
                e = null;
            }

            return e;
        }

        // newArray always throws, so this creator builds single items only.
        @Override
        public FooterNavElementFacade[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };
    public FooterNavElementFacade(JSONObject elementJSON) {
        super(elementJSON);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.elementJSON.toString());
        dest.writeString(this.typeName);
        dest.writeString(this.skinPath);
        dest.writeString(this.iconPath);
        dest.writeString(this.selectedSkinPath);
    }
    @Override
    public ElementType getType() {
        return ElementType.NAV_ELEMENT;
    }

    public int getSubUid(){
        int subUid =0;
        try {
            subUid = this.elementJSON.getJSONObject(this.typeName).getJSONObject("@attributes").getInt("subid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subUid;
    }
    public int getTitleId(){
        int subUid =0;
        try {
            subUid = this.elementJSON.getJSONObject(this.typeName).getInt("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subUid;
    }

    /**
     * Adds the subid to 31, so subid 7 gives 38 and a missing subid gives 31; this matches equals,
     * which also compares subids only.
     */
    @Override
    public int hashCode() {
        int result = 31 + (this.getSubUid() == 0?0:this.getSubUid());
        return result;
    }

    /**
     * Same class and same subid means equal; two items both without a subid (0) are equal, and an
     * item with subid 0 never equals one with a non-zero subid.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if(this == obj) {
            result = true;
        } else if(obj== null) {
            result = false;
        } else if(this.getClass() != obj.getClass()) {
            result = false;
        } else {
            FooterNavElementFacade other = (FooterNavElementFacade)obj;
            if(this.getSubUid() == 0) {
                if(other.getSubUid() != 0) {
                    result = false;
                }
            } else if(this.getSubUid() != other.getSubUid()) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public boolean hasMedia() {
        return false;
    }
    /**
     * Falls back to Color.GRAY when "unselectedColor" is absent; a string Color.parseColor cannot
     * read throws IllegalArgumentException, which this catch does not handle.
     */
    public int getUnselectedColor(){
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("unselectedColor")){
                return Color.parseColor(this.elementJSON.getJSONObject(this.typeName).getString("unselectedColor"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Color.GRAY;
    }

    /*
     * Methods for the selected state of the element
     */
    public int getSelectedCornerRadius() {
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("radiusSelected")){
                return this.elementJSON.getJSONObject(this.typeName).getInt("radiusSelected");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Any JSONException, including a missing "borderEnabledSelected" key, yields false.
     */
    public boolean hasSelectedBorder() {
        try {
            if(this.elementJSON.getJSONObject(this.typeName).getBoolean("borderEnabledSelected")){
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses "borderColorSelected", converts it to HSV and rebuilds it with the selected border
     * alpha, so only the alpha of the configured colour is replaced; defaults to opaque black.
     */
    public int getSelectedBorderColor() {
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("borderColorSelected")){
                int color = Color.parseColor(this.elementJSON.getJSONObject(this.typeName).getString("borderColorSelected"));
                float[] colorHSV = new float[3];
                Color.colorToHSV(color, colorHSV);
                color = Color.HSVToColor(getSelectedAlphaBorder(), colorHSV);
                return color;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Color.BLACK;
    }
    /**
     * Converts a 0-100 percentage to a 0-255 alpha and truncates: 50 gives (50/100)*255 = 127.5,
     * so 127; an absent key gives 255, fully opaque.
     */
    private int getSelectedAlphaBorder() {
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("borderAlphaSelected")){
                int alpha = (int) ((this.elementJSON.getJSONObject(this.typeName).getDouble("borderAlphaSelected")/100)*255);
                return alpha;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 255;
    }


    /**
     * Gives a width only when the inherited hasBorder() is true, defaulting to 1 when
     * "borderSizeSelected" is missing; otherwise returns 0.
     */
    public int getSelectedBorderWidth() {
        try {
            if(this.hasBorder()){
                if(this.elementJSON.getJSONObject(this.typeName).has("borderSizeSelected")){
                    return this.elementJSON.getJSONObject(this.typeName).getInt("borderSizeSelected");
                }else{
                    return 1;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * isNull guards against both an absent key and a JSON null, so getBoolean runs only on a real
     * value.
     */
    public boolean hasSelectedIconTintColor() {
        try {
            if(!this.elementJSON.getJSONObject(this.typeName).isNull("iconColorSelectedEnabled") && this.elementJSON.getJSONObject(this.typeName).getBoolean("iconColorSelectedEnabled")){
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * A key that is present but null makes getBoolean throw, which is caught and gives false.
     */
    public boolean hasIconColorSelected() {
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("iconColorSelectedEnabled")){
                return this.elementJSON.getJSONObject(this.typeName).getBoolean("iconColorSelectedEnabled");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Falls back to Color.TRANSPARENT when "iconColorSelected" is absent.
     */
    public int getIconSelectedTintColor(){
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("iconColorSelected")){
                return Color.parseColor(this.elementJSON.getJSONObject(this.typeName).getString("iconColorSelected"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Color.TRANSPARENT;
    }

    public int getSelectedTextColor() {
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("textColorSelected")){
                return Color.parseColor(this.elementJSON.getJSONObject(this.typeName).getString("textColorSelected"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Color.TRANSPARENT;
    }

    /**
     * Defaults to 14 when "fontSizeSelected" is absent.
     */
    public int getSelectedTextSize() {
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("fontSizeSelected")){
                return this.elementJSON.getJSONObject(this.typeName).getInt("fontSizeSelected");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 14;
    }

    /**
     * When "fontFaceSelected" is absent or unreadable, the initial empty name is passed to
     * FontUtils.getFont unchanged.
     */
    public Typeface getSelectedFont(Context context) {
        String fontFamilyName ="";
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("fontFaceSelected")){
                fontFamilyName = this.elementJSON.getJSONObject(this.typeName).getString("fontFaceSelected");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return FontUtils.getFont(context, fontFamilyName) ;
    }

    /**
     * Replaces the size captured at construction; getWidth returns this value from then on.
     */
    public void setWidth(int widthNav){
        width=widthNav;
    }
    public void setHeight(int heightNav){
        height=heightNav;
    }
    @Override
    public int getWidth(){
        return width;
    }
    @Override
    public int getHeight(){
        return height;
    }

}
