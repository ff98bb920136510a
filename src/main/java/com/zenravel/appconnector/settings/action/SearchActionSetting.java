/*
 * Parses the "search" section of an action's JSON into a list of search arguments and a mapping
 * family. The other search settings are read from that same section on each call. The constructor
 * keeps the "search" object, then builds the arguments and then the mapping family, which nests
 * fields and each field's values. Parse errors are printed and swallowed at every level, so
 * callers can get partly filled objects or nulls rather than exceptions.
 */
package com.zenravel.appconnector.settings.action;

import com.zenravel.connector.model.SearchArgument;
import com.zenravel.connector.model.action.ISearchActionSetting;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.mapping.MappingField;
import com.zenravel.connector.model.mapping.MappingValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActionSetting extends ISearchActionSetting {

    /**
     * The inner "search" object, not the object passed to the constructor; every getter reads from
     * it.
     */
    private JSONObject json;
    private List<SearchArgument> arguments;

    public SearchActionSetting(JSONObject json) {
        // Arguments are built before the mapping family, so a JSONException from the arguments
        // leaves the inherited mappingFamily unset. If "search" itself is missing, json stays null
        // as well.
        try {
            this.json = json.getJSONObject("search");
            arguments = argumentBuilder(this.json.getJSONArray("arguments"));
            mappingFamily = mappingBuilder(this.json.getJSONObject("mappingFamily"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private MappingFamily mappingBuilder(JSONObject json) {
        MappingFamily mFamily = new MappingFamily();
        try {
            mFamily.setEntity(json.getString("@entity"));
            mFamily.setFamId(json.getInt("@famId"));
            if (!json.isNull("@mobytUid")) {
                mFamily.setMobytUid(json.getInt("@mobytUid"));
            }
            mFamily.setFields(mappingFieldBuilder(json.getJSONArray("fields")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mFamily;
    }

    private List<MappingField> mappingFieldBuilder(JSONArray jsonArray) {
        List<MappingField> mFields = new ArrayList<MappingField>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i).getJSONObject("field");
                MappingField mField = new MappingField();

                mField.setFid(jsonItem.getInt("@fid"));
                mField.setFidtype(jsonItem.getInt("@fidtype"));
                mField.setFiltrable(jsonItem.getBoolean("filtrable"));
                mField.setIndex(jsonItem.getBoolean("index"));
                mField.setValues(mappingValueBuilder(jsonItem.getJSONArray("values")));

                mFields.add(mField);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mFields;
    }

    /**
     * Each item wraps its data in a "value" key. "format" and "parsing" are optional and "name" is
     * required; a failure stops at the failing item, as in mappingFieldBuilder.
     */
    private List<MappingValue> mappingValueBuilder(JSONArray jsonArray) {
        List<MappingValue> values = new ArrayList<MappingValue>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i).getJSONObject("value");
                MappingValue valueItem = new MappingValue();

                if (!jsonItem.isNull("format")) {
                    valueItem.setFormat(jsonItem.getString("format"));
                }
                if (!jsonItem.isNull("parsing")) {
                    valueItem.setParsing(jsonItem.getString("parsing"));
                }

                valueItem.setName(jsonItem.getString("name"));
                values.add(valueItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return values;
    }

    /**
     * Unlike the other builders, this one lets JSONException escape to the constructor. Each item
     * is read from an "argument" key holding "name", "referentielUid" and "type".
     */
    private List<SearchArgument> argumentBuilder(JSONArray json) throws JSONException {
        List<SearchArgument> arguments = new ArrayList<SearchArgument>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject item = json.getJSONObject(i).getJSONObject("argument");
            SearchArgument argument = new SearchArgument();
            argument.setName(item.getString("name"));
            argument.setReferentielUid(item.getInt("referentielUid"));
            argument.setType(item.getInt("type"));
            arguments.add(argument);
        }

        return arguments;
    }

    @Override
    public String getAction() {
        return ActionTypeEnum.SEARCH.name();
    }

    @Override
    public List<SearchArgument> getArguments() {
        return arguments;
    }

    @Override
    public String getEntityNumResults() {
        String string = null;
        try {
            string = json.getString("entityNumResults");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * isNull is true both for an absent key and for JSON null, so either case returns null without
     * the stack trace that getEntityNumResults prints.
     */
    @Override
    public String getModePaginate() {

        if (!json.isNull("modePaginate")) {
            try {
                return json.getString("modePaginate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public String getEntityPreviousToken() {
        String string = null;
        try {
            string = json.getString("entityPreviousToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    @Override
    public String getEntityNextToken() {

        if (!json.isNull("entityNextToken")) {
            try {
                return json.getString("entityNextToken");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Calls every getter, so missing keys print stack traces each time the object is turned into a
     * string.
     */
    @Override
    public String toString() {
        return "SearchActionSetting [getAction()=" + getAction()
            + ", getArguments()=" + getArguments() + ", getEntityNumResults()=" + getEntityNumResults()
            + ", getModePaginate()=" + getModePaginate() + ", getEntityPreviousToken()=" + getEntityPreviousToken()
            + ", getEntityNextToken()=" + getEntityNextToken() + "]";
    }

}
