package com.zenravel.client.android.mobyk.object.templates;

import android.graphics.Color;

import com.zenravel.client.android.mobyk.enums.ElementType;

import org.json.JSONException;
import org.json.JSONObject;

public class ElementStylesheetVo {
    protected JSONObject styleSheetJson;

    public ElementStylesheetVo(JSONObject jsonObject) {
        styleSheetJson = jsonObject;
    }

    public ElementType getType(){
        ElementType elementType;
        try {
            elementType = ElementType.getElementType(styleSheetJson.getJSONObject("element").getJSONObject("@attributes").getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing "element", "@attributes" or integer "id" gives UNKNOW instead of an
            // exception.
            elementType = ElementType.UNKNOW;
        }
        return elementType;
    }

    public String getStyle(){
        try {
            if(styleSheetJson.getJSONObject("element").has("style")){
                return styleSheetJson.getJSONObject("element").getString("style");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "default";
    }
    int skinId = -1;
    Integer backgroundColor = null;
    public int getBackgroundColor(){
        if(backgroundColor == null){
            // Set to 0 before parsing, so an absent or unreadable colour is cached as 0 and is not
            // looked up again.
            backgroundColor = 0;
            try {
                if(styleSheetJson != null && styleSheetJson.getJSONObject("element").has("backgroundColor")){
                    backgroundColor = Color.parseColor(styleSheetJson.getJSONObject("element").getString("backgroundColor"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return backgroundColor;
    }

    public int getSkinsheetId() {
        if(skinId == -1){
            // Cached the same way as the colour; only a stored skin of -1 is read again, and it
            // gives the same result.
            skinId = 0;
            try {
                if(styleSheetJson != null && styleSheetJson.getJSONObject("element").has("skin")){
                    skinId = styleSheetJson.getJSONObject("element").getInt("skin");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return skinId;
    }
}
