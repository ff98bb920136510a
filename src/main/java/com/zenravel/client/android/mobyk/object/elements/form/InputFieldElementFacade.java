/*
 * Input field element that carries content but no media. It reads a validator, a prompt text and
 * an input type from the element JSON, falling back to null or InputType.DEFAULT when a key is
 * absent or unreadable.
 */
package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.enums.InputType;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputFieldElementFacade extends ElementFacade {
	public InputFieldElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}

	@Override
	public ElementType getType() {
		return ElementType.INPUTFIELD;
	}

	@Override
	public boolean hasContent() {
		return true;
	}

	@Override
	public boolean hasMedia() {
		return false;
	}
	/**
	 * Returns the raw "validator" string, or null when the key is absent.
	 */
	public String getValidator(){
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("validator")){
				return this.elementJSON.getJSONObject(this.typeName).getString("validator");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same lookup as the row label text: returns the "value" of the "prompt" entry whose "id" is
	 * "all", or null when none matches or an entry lacks "id".
	 */
	public String getPrompt() {
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("prompt")){
				JSONArray contentArray = this.elementJSON.getJSONObject(this.typeName).getJSONArray("prompt");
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
     * Maps the integer "inputType" through InputType.getType; DEFAULT when the key is absent or
     * not an integer.
     */
    public InputType getInputType(){
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("inputType")){
                return InputType.getType(this.elementJSON.getJSONObject(this.typeName).getInt("inputType"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return InputType.DEFAULT;
    }
}
