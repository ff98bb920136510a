/*
 * Picks the language-neutral text from a localisation array of objects, each with an "id" and a
 * "value". It returns the value of the first object whose id is "all". An empty string is returned
 * for a null array, when no entry matches, or when a JSON error occurs, such as a non-object
 * element or a missing "value".
 */
package com.zenravel.client.android.mobyk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalisationUtils {

    public static String getLocalizedContent (JSONArray array) {
        if (array != null) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tmp = array.getJSONObject(i);
                    if (tmp.isNull("id")== false && tmp.getString("id").equals("all")) {
                        return tmp.getString("value");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
