/*
 * Base for form rows that pair a label with an input: it reads the label's width share, colour,
 * size, font and text from the element JSON and lazily parses a "selection" object. When that
 * selection exists, its source and field id take precedence over the parent's content source and
 * field id; otherwise the inherited values apply. Getters fall back to fixed defaults and print
 * the stack trace on JSONException.
 */
package com.zenravel.client.android.mobyk.object.elements.form;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.object.SelectionContentVo;
import com.zenravel.client.android.mobyk.utils.FontUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractAccessoryRowFormElementFacade extends InputFieldElementFacade {

    SelectionContentVo selectionContent;

	public AbstractAccessoryRowFormElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}

	@Override
	public ElementType getType() {
		return ElementType.UNKNOW;
	}
	
	/**
	 * Percentage of the row given to the label, read as an int and widened to double; defaults to
	 * 50.
	 */
	public double getLabelPercentWidth() {
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("percentWidthLabel")){
				return this.elementJSON.getJSONObject(this.typeName).getInt("percentWidthLabel");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 50;
	}

	/**
	 * Defaults to 0, which as an ARGB colour is fully transparent.
	 */
	public int getLabelTextColor() {
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("textColorLabel")){
				return Color.parseColor(this.elementJSON.getJSONObject(this.typeName).getString("textColorLabel"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public float getLabelTextSize() {
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("fontSizeLabel")){
				return this.elementJSON.getJSONObject(this.typeName).getInt("fontSizeLabel");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 14;
	}

	public Typeface getLabelFont(Context context) {
		String fontFamilyName ="";
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("fontFaceLabel")){
				fontFamilyName = this.elementJSON.getJSONObject(this.typeName).getString("fontFaceLabel");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return FontUtils.getFont(context, fontFamilyName) ;
	}

	/**
	 * Scans the "label" array for the entry whose "id" is "all" and returns its "value". Returns
	 * null when no entry matches or the array is absent; an entry lacking "id" throws, which ends
	 * the scan with null.
	 */
	public String getLabelContent() {
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("label")){
				JSONArray contentArray = this.elementJSON.getJSONObject(this.typeName).getJSONArray("label");
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject regionObject = contentArray.getJSONObject(i);
					if(regionObject.getString("id").equals("all")){
						return contentArray.getJSONObject(i).getString("value");
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
     * Parsed once and cached; when "selection" is absent or null the cache stays null and the JSON
     * is checked again on the next call.
     */
    public SelectionContentVo getSelectionContent(){
        if(this.selectionContent == null){
            try{
                if(!this.elementJSON.getJSONObject(this.typeName).isNull("selection")){
                    this.selectionContent = new SelectionContentVo(this.elementJSON.getJSONObject(this.typeName).getJSONObject("selection"));
                }
            }catch(JSONException e){
                e.printStackTrace();
                this.selectionContent = null;
            }
        }
        return this.selectionContent;
    }
    /**
     * Defers to the selection's source when one exists, otherwise to the inherited behaviour;
     * getContentMobytFieldId below follows the same rule.
     */
    @Override
    public ContentSource getContentSource(){
        return getSelectionContent()!=null?getSelectionContent().getSource():super.getContentSource();
    }

    @Override
    public int getContentMobytFieldId(){
        return getSelectionContent()!=null?getSelectionContent().getMobytFieldId():super.getContentMobytFieldId();
    }


}
