/*
 * Reads the style entry of one module type from {"module": {...}}: a ModuleType taken from
 * "@attributes"/"id", a background colour and a skin id. The colour and skin are read once and
 * cached, with null and -1 meaning "not yet read". Both return 0 when the value is absent or the
 * JSON can't be read.
 */
package com.zenravel.client.android.mobyk.object.templates;

import android.graphics.Color;

import com.zenravel.client.android.mobyk.enums.ModuleType;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleStylesheetVo {

    protected JSONObject styleSheetJson;

    public ModuleStylesheetVo(JSONObject jsonObject) {
        styleSheetJson = jsonObject;
    }

    public ModuleType getType(){
        ModuleType moduleType;
        try {
            moduleType = ModuleType.getModuleType(styleSheetJson.getJSONObject("module").getJSONObject("@attributes").getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
            // An unreadable type id maps to UNKNOW, so all such entries share one key in
            // StylesheetVo's module map.
            moduleType = ModuleType.UNKNOW;
        }
        return moduleType;
    }


    int skinId = -1;
    Integer backgroundColor = null;
    public int getBackgroundColor(){
        if(backgroundColor == null){
            backgroundColor = 0;
            try {
                if(styleSheetJson != null && styleSheetJson.getJSONObject("module").has("backgroundColor")){
                    backgroundColor = Color.parseColor(styleSheetJson.getJSONObject("module").getString("backgroundColor"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return backgroundColor;
    }

    public int getSkinId() {
        if(skinId == -1){
            skinId = 0;
            try {
                if(styleSheetJson != null && styleSheetJson.getJSONObject("module").has("skin")){
                    skinId = styleSheetJson.getJSONObject("module").getInt("skin");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return skinId;
    }
}
