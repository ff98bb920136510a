/*
 * Adds autocomplete settings to an input field, parsed lazily from the element JSON into an
 * AutoCompleteVo and cached on first success.
 */
package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.object.AutoCompleteVo;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBoxElementFacade extends InputFieldElementFacade {

    AutoCompleteVo autoComplete;
	public SearchBoxElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}
	
	@Override
	public ElementType getType() {
		return ElementType.SEARCHBOX;
	}

    /**
     * Reads the fixed "element" key rather than typeName; when "autocomplete" is absent or null
     * the field stays null, so the lookup repeats on every call.
     */
    public AutoCompleteVo getAutoComplete() {
        if(autoComplete == null){
           try{
               if(!elementJSON.getJSONObject("element").isNull("autocomplete")){
                   JSONObject json = elementJSON.getJSONObject("element").getJSONObject("autocomplete");
                   autoComplete = new AutoCompleteVo(json);
               }
           }catch(JSONException e){
               e.printStackTrace();
           }
        }
        return autoComplete;
    }
    /**
     * False when no autocomplete object exists, so callers need no separate null check.
     */
    public boolean getAutoCompleteIsEnabled(){
        return getAutoComplete()!=null && getAutoComplete().isEnabled();
    }
}
