/*
 * Wraps a whole template stylesheet JSON and answers colour and skin queries for the application,
 * for module types and for element type and style pairs. Module and element entries are read from
 * "template" into maps the first time each kind is asked for. Each entry is wrapped as {"module":
 * ...} or {"element": ...} so that ModuleStylesheetVo and ElementStylesheetVo can read it. The
 * per-type helpers return 0 when no entry matches. A null JSON is allowed throughout and stays
 * null across parcelling.
 */
package com.zenravel.client.android.mobyk.object.templates;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.enums.ModuleType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used as Format Data Transfer
 */
@Deprecated
public class StylesheetVo implements Parcelable{
	
	public static final Parcelable.Creator<StylesheetVo> CREATOR = new Parcelable.Creator<StylesheetVo>() {
		
		@Override
		public StylesheetVo[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
		
		

		@Override
		public StylesheetVo createFromParcel(Parcel source) {
			StylesheetVo vo = null;
			try {
                        JSONObject json = null;
            // The flag written by writeToParcel says whether a JSON string follows; 0 means the
            // stylesheet JSON was null and no string was written.
            if(source.readInt() == 1){
				json = new JSONObject(source.readString());
            }
			vo = new StylesheetVo(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return vo;
		}
	};
	
	protected JSONObject styleSheetJson;
	
	public StylesheetVo(JSONObject styleSheetJson) {
		this.styleSheetJson = styleSheetJson;
	}
	
	@Override
	public String toString(){
		return styleSheetJson != null ? styleSheetJson.toString() : "NULL";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if(styleSheetJson == null){
			dest.writeInt(0);
		}else{
			dest.writeInt(1);
			dest.writeString(styleSheetJson.toString());
		}
	}

    public int getApplicationBackgroundColor(){
        int color;
        try {
            // A missing key and a missing "template" or "application" object all end in the same
            // default grey, #ECECEC.
            if(styleSheetJson != null && styleSheetJson.getJSONObject("template").getJSONObject("application").has("backgroundColor")){
                color =  Color.parseColor(styleSheetJson.getJSONObject("template").getJSONObject("application").getString("backgroundColor"));
            }else{
                color = Color.parseColor("#ECECEC");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            color = Color.parseColor("#ECECEC");
        }
        return color;
    }


    /**
     * Returns 0 both when the module type has no entry and when its entry has no colour, so
     * callers can't tell the two cases apart.
     */
    public int getModuleBackgroundColor(ModuleType type){
        ModuleStylesheetVo mod = getModuleStylesheet(type);
        return mod != null ? mod.getBackgroundColor() : 0;
    }

    public int getModuleSkinId(ModuleType type){
        ModuleStylesheetVo mod = getModuleStylesheet(type);
        return mod != null ? mod.getSkinId() : 0;
    }


    public int getElementSkinsheetId(ElementType type, String style) {
        ElementStylesheetVo element = getElementStylesheet(type, style);
        return element != null ? element.getSkinsheetId() : 0;
    }

    private Map<String, ElementStylesheetVo> elementStyleSheet = null;
    /**
     * The map is filled once, on the first call, from "template"/"elements"/"element", whatever
     * type and style are asked for. A JSON error leaves it with the entries read so far, and it is
     * not filled again.
     */
    public ElementStylesheetVo getElementStylesheet(ElementType type, String style){
        if(elementStyleSheet == null){
            elementStyleSheet = new HashMap<>();

            try {
                if(styleSheetJson != null && styleSheetJson.getJSONObject("template").has("elements")){
                    JSONArray elementsArray = styleSheetJson.getJSONObject("template").getJSONObject("elements").getJSONArray("element");
                    for (int i = 0; i < elementsArray.length(); i++) {
                        JSONObject putObject = new JSONObject();
                        putObject.put("element", elementsArray.getJSONObject(i));
                        ElementStylesheetVo element = new ElementStylesheetVo(putObject);
                        // Keys join the type's string form and the style with "&&". For example,
                        // an element of some type T with no "style" is stored as "T&&default", so
                        // a lookup must pass "default" to reach it. A later entry with the same
                        // key replaces the earlier one.
                        elementStyleSheet.put(element.getType() + "&&"+ element.getStyle(), element);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return elementStyleSheet.get(type +"&&"+style);
    }

    private Map<ModuleType, ModuleStylesheetVo> moduleStyleSheetFacade = null;
    public ModuleStylesheetVo getModuleStylesheet(ModuleType type){
        if(moduleStyleSheetFacade == null){
            moduleStyleSheetFacade = new HashMap<>();

            try {
                if(styleSheetJson != null && styleSheetJson.getJSONObject("template").has("modules")){
                    JSONArray modulesArray = styleSheetJson.getJSONObject("template").getJSONObject("modules").getJSONArray("module");
                    for (int i = 0; i < modulesArray.length(); i++) {
                        JSONObject putObject = new JSONObject();
                        putObject.put("module", modulesArray.getJSONObject(i));
                        ModuleStylesheetVo module = new ModuleStylesheetVo(putObject);
                        // There is one entry per ModuleType; when several entries share a type,
                        // the last one in the array wins.
                        moduleStyleSheetFacade.put(module.getType(), module);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return moduleStyleSheetFacade.get(type);
    }

}
