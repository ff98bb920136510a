package com.zenravel.appconnector.parser;

import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of Json <br>
 * Compatible with Android (JSONObject are used & Case sensitive)
 */
public class JsonParserAndroid implements Parser {
    private JSONObject root;

    /**
     * Parses the given Json text; when it is an array, its first element becomes the root.
     *
     * @param json Json text (object or array)
     * @throws JSONException if the text is not valid Json
     */
    public JsonParserAndroid(String json) throws JSONException {
        // Only the first element of a top-level array becomes the root and the rest are dropped.
        // An empty array makes get(0) throw JSONException.
        if (json.startsWith("[")) {
            JSONArray array = new JSONArray(json);
            root = new JSONObject(array.get(0).toString());
        }
        else {
            root = new JSONObject(json);
        }
    }

    @Override
    public List<?> getElements(String entity) throws ParserException {
        // The markers are deleted, not replaced by "/", so "x/o/y" becomes "xy" before the split.
        entity = entity.replace("/o/", "").replace("/a/", "").replace("/o", "")
                .replace("/a", "");
        List<Object> result = new ArrayList<Object>();
        String[] keys = entity.split("/");
        try {
            if (keys.length > 1) {
                Object node = root.get(keys[0]);

                // This only steps into objects. Once node is an array, the remaining keys are
                // skipped and node stays that array.
                for (int i = 1; i < keys.length - 1; i++) {
                    // split part is an object
                    if (node instanceof JSONObject) {
                        node = ((JSONObject) node).get(keys[i]);
                    }
                }

                JSONArray resultTmp = new JSONArray();
                // Object type is Array
                if (node instanceof JSONArray) {
                    // check if the last part of keys is not 'e'
                    if (((JSONArray) node).length() > 0
                            && !keys[keys.length - 1]
                            .equalsIgnoreCase("e")) {
                        // check if we have an Array of JSONObject
                        if (((JSONArray) node).get(0) instanceof JSONObject) {
                            // Only the first element is checked. Every element must still hold the
                            // last key, or getJSONObject/get throws.
                            if (((JSONArray) node).getJSONObject(0).get(
                                    keys[keys.length - 1]) != null) {
                                for (int j = 0; j < ((JSONArray) node).length(); j++) {
                                    JSONObject newObj = ((JSONArray) node)
                                            .getJSONObject(j);
                                    resultTmp.put(newObj.get(keys[keys.length - 1]));
                                }
                            }
                        }
                    } else {
                        resultTmp = (JSONArray) node;
                    }
                    // Object type is object
                } else if (node instanceof JSONObject) {
                    Object items = ((JSONObject) node).get(keys[keys.length - 1]);
                    // check object, array of object or array of simpleType (byte,
                    // integer, string ...)
                    if (items instanceof JSONObject) {
                        JSONObject obj = (JSONObject) items;
                        resultTmp.put(obj);
                    } else if (items instanceof JSONArray) {
                        resultTmp = (JSONArray) items;
                    } else {
                        // A plain value is returned as a single element; a plain
                        // intermediate node yields an empty list.
                        resultTmp.put(items);
                    }
                }
                // Values are copied only here, so a JSONException in this branch returns an empty
                // list rather than a partial one.
                for (int i = 0; i < resultTmp.length(); i++) {
                    result.add(resultTmp.get(i));
                }
            } else {
                // Add 'root' JSonObject in case of 'e'
                if (!keys[0].equalsIgnoreCase("e")) {
                    JSONArray array = root.getJSONArray(keys[0]);
                    for (int i = 0; i < array.length(); i++) {
                        result.add(array.getJSONObject(i));
                    }
                } else {
                    result.add(root);
                }
            }
        } catch (JSONException e) {
            // JSON errors are swallowed. The caller gets whatever was collected and never a
            // ParserException.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<?> getAttributes(String entity, Object parent) throws ParserException {
        return null;
    }

    @Override
    public List<?> getElements(String element, Object node) throws ParserException {
        // A null node means the path is resolved from the root, with "/o/" markers removed.
        if (node == null) {
            node = root;
            element = element.replace("/o/", ""); //element path is 'e/entity' or 'o/e/entity'...
        }
        List<Object> result = new ArrayList<Object>();
        String[] keys = element.split("/");
        try {
            for (String key : keys) {
                // 'e' segments are skipped, so each remaining key is resolved from the previous
                // node.
                if (!key.equalsIgnoreCase("e")) {
                    node = getElement(key, node);
                }
            }
            //node is an array
            if (node instanceof JSONArray) {
                JSONArray array = (JSONArray) node;
                for (int i = 0; i < array.length(); i++) {
                    result.add(array.get(i));
                }
            } else {
                result.add(node);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Retrieve the element from JSONObject or Array of JSONObject
     *
     * @param name Name of the Json Attribute
     * @param json Json Object, or Json Array whose first object is used
     */
    private Object getElement(String name, Object json) throws JSONException {
        Object res = null;
        //json Object
        if (json instanceof JSONObject) {
            if (name.equalsIgnoreCase("e")) {
                //case entity is 'e'
                res = ((JSONObject)json).getJSONArray(name);
            } else {
                res = ((JSONObject)json).get(name);
            }
        } else {
            //case json is a Array
            res = ((JSONArray)json).getJSONObject(0).get(name);
        }
        return res;
    }
}
