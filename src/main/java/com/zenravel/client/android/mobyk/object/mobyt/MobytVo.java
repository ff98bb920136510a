/*
 * Wraps one mobyt record held as JSON under a top-level "mobyt" object, whose "mobytFields" array
 * stores field values keyed by "@uid". insertMapping writes form mapping items into that array.
 * The getters read field values, content, media and referentiel ids, and identity attributes back
 * out, falling back to null, 0 or "" when keys are missing. A separate sort number drives
 * compareTo, while equals and hashCode depend only on the "@uid". Parcelling sends the JSON as a
 * string plus the sort number.
 */
package com.zenravel.client.android.mobyk.object.mobyt;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectMappingItemVo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobytVo implements Parcelable, Comparable<MobytVo> {

    @SuppressWarnings("unused")
    private static final String TAG = "MobytFacade";

    /**
     * Reads in the same order writeToParcel writes: the JSON text, then the sort number. Returns
     * null if the text does not parse. nbMobyt is not in the parcel, so a restored instance has 0.
     */
    public static final Creator<MobytVo> CREATOR = new Creator<MobytVo>() {
        @Override
        public MobytVo createFromParcel(Parcel source) {
            MobytVo result = null;
            try {
                String s = source.readString();
                result = new MobytVo(new JSONObject(s));
                result.num = source.readInt();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public MobytVo[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };
    protected JSONObject mobytJSON;
    /**
     * Sort position set by setSortNum and used only by compareTo and parcelling.
     */
    private int num;

    /**
     * Value returned for the pseudo field id -13 in getContentByFieldId; it is kept outside the
     * JSON.
     */
    private int nbMobyt;

    /**
     * Starts an empty record shaped as {"mobyt":{"mobytFields":[]}} so that insertMapping and the
     * field getters find the array.
     */
    public MobytVo() {
        mobytJSON = new JSONObject();

        try {
            mobytJSON.put("mobyt", new JSONObject());
            mobytJSON.getJSONObject("mobyt").put("mobytFields", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public MobytVo(JSONObject json) {
        mobytJSON = json;
    }

    /**
     * mobytJSON is still null here, so insertMapping builds the "mobyt" wrapper and an empty
     * fields array before adding the items.
     */
    public MobytVo(List<CollectMappingItemVo> mapping) {
        insertMapping(mapping);
    }

    public int getNbMobyt() {
        return nbMobyt;
    }

    public void setNbMobyt(int nbMobyt) {
        this.nbMobyt = nbMobyt;
    }

    public void insertMapping(List<CollectMappingItemVo> mapping) {
        try {
            JSONArray oldFields = new JSONArray();
            // When JSON already exists, "mobyt" must already hold a mobytFields array. Otherwise a
            // JSONException ends the call before any item is merged.
            if (mobytJSON != null)
                oldFields = this.mobytJSON.getJSONObject("mobyt").getJSONArray("mobytFields");
            else {
                mobytJSON = new JSONObject();
                mobytJSON.put("mobyt", new JSONObject());
            }
            this.mobytJSON.getJSONObject("mobyt").put("mobytFields", oldFields);
            for (CollectMappingItemVo item : mapping) {
                if (item.value != null) {
                    int oldItemIndex = -1;
                    // The search has no break, so if several entries share the uid, the last one
                    // is replaced.
                    for (int i = 0; i < this.mobytJSON.getJSONObject("mobyt").getJSONArray("mobytFields").length(); i++) {
                        if (this.mobytJSON.getJSONObject("mobyt").getJSONArray("mobytFields").getJSONObject(i).getJSONObject("mobytField").getInt("@uid") == item.getFieldId()) {
                            oldItemIndex = i;
                        }
                    }
                    JSONObject mobytField = new JSONObject();

                    mobytField.put("mobytField", new JSONObject());
                    mobytField.getJSONObject("mobytField").put("@uid", item.getFieldId());

                    // Referentiel fields store an array under "values": item.values, or a
                    // one-element array holding item.value when item.values is null. They also
                    // store "@refUid" when it is positive. Other types store the single "value".
                    if (item.elementValueType == AbstractFormSubmitVo.FormActionElementValueType.TYPE_REFERENTIEL) {
                        JSONArray values;
                        if (item.values == null) {
                            values = new JSONArray();
                            values.put(item.value);
                        } else
                            values = item.values;
                        mobytField.getJSONObject("mobytField").put("values", values);

                        if (item.getRefUid() > 0)
                            mobytField.getJSONObject("mobytField").put("@refUid", item.getRefUid());
                    } else {
                        mobytField.getJSONObject("mobytField").put("value", item.value);
                    }

                    if (oldItemIndex < 0) {
                        this.mobytJSON.getJSONObject("mobyt").getJSONArray("mobytFields").put(mobytField);
                    } else {
                        this.mobytJSON.getJSONObject("mobyt").getJSONArray("mobytFields").put(oldItemIndex, mobytField);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobytJSON.toString());
        dest.writeInt(num);
    }

    public String getUid() {
        String result = null;
        try {
            result = mobytJSON.getJSONObject("mobyt").getString("@uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getTitle() {
        try {
            if (this.mobytJSON.getJSONObject("mobyt").has("title"))
                return this.mobytJSON.getJSONObject("mobyt").getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Integer getContentIdByFieldId(Integer fieldId) {
        try {
            JSONArray arrays = this.mobytJSON.getJSONObject("mobyt").getJSONObject("contents").getJSONArray("content");
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject contentField = arrays.getJSONObject(i);
                if (contentField.getJSONObject("@attributes").getInt("fieldId") == fieldId) {
                    return contentField.getJSONObject("@attributes").getInt("uid");
                }
            }
        } catch (JSONException e) {
        }
        return 0;
    }

    /**
     * Positive ids read mobytFields. A matching entry's "value" wins; otherwise its "values" are
     * joined with single spaces, so ["a","b"] gives "a b" and an empty array gives null. An entry
     * holding neither is passed over and the search goes on. Non-positive ids select record
     * attributes: -1 uid, -104 user uid, -100 login, -101 email, -13 nbMobyt. Any other id, no
     * match, or a JSONException yields "".
     */
    public String getContentByFieldId(Integer fieldId) {
        if (fieldId > 0) {
            try {
                JSONArray mobytFields = this.mobytJSON.getJSONObject("mobyt").getJSONArray("mobytFields");
                for (int i = 0; i < mobytFields.length(); i++) {
                    if (mobytFields.getJSONObject(i).getJSONObject("mobytField").getInt("@uid") == fieldId) {
                        if (!mobytFields.getJSONObject(i).getJSONObject("mobytField").isNull("value"))
                            return mobytFields.getJSONObject(i).getJSONObject("mobytField").getString("value");
                        else if (!mobytFields.getJSONObject(i).getJSONObject("mobytField").isNull("values")) {
                            String s = null;
                            JSONArray arr = mobytFields.getJSONObject(i).getJSONObject("mobytField").getJSONArray("values");
                            for (int j = 0; j < arr.length(); j++) {
                                if (s == null)
                                    s = arr.getString(j);
                                else
                                    s += " " + arr.getString(j);
                            }
                            return s;
                        }
                    }
                }

            } catch (JSONException e) {
            }
        } else {
            if (fieldId == -1)
                return getUid();
            else if (fieldId == -104)
                return getUserUid();
            else if (fieldId == -100)
                return getLogin();
            else if (fieldId == -101)
                return getEmail();
            else if (fieldId == -13)
                return String.valueOf(nbMobyt);
        }
        return "";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getUid() == null) ? 0 : getUid().hashCode());
        return result;
    }

    /**
     * Two records are equal when both have the same uid or both lack one; the rest of the JSON
     * does not matter.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MobytVo other = (MobytVo) obj;
        if (getUid() == null) {
            if (other.getUid() != null)
                return false;
        } else if (!getUid().equals(other.getUid()))
            return false;
        return true;
    }

    public void setSortNum(int num) {
        this.num = num;
    }

    @Override
    public int compareTo(MobytVo another) {
        int anotherNum = another.num;
        return (this.num > anotherNum ? 1 : (this.num < anotherNum ? -1 : 0));
    }

    /**
     * Same lookup as getContentIdByFieldId, but over mobyt.medias.media, with both keys checked by
     * has first. Returns 0 when they are absent or nothing matches, and prints a stack trace only
     * when the structure fails to read.
     */
    public int getMediaIdByFieldId(int fieldId) {
        try {
            if (this.mobytJSON.getJSONObject("mobyt").has("medias") && this.mobytJSON.getJSONObject("mobyt").getJSONObject("medias").has("media")) {
                JSONArray arrays = this.mobytJSON.getJSONObject("mobyt").getJSONObject("medias").getJSONArray("media");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject contentField = arrays.getJSONObject(i);
                    if (contentField.getJSONObject("@attributes").getInt("fieldId") == fieldId) {
                        return contentField.getJSONObject("@attributes").getInt("uid");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getReferentielIdByFieldId(int fieldId) {
        try {
            JSONArray mobytFields = this.mobytJSON.getJSONObject("mobyt").getJSONArray("mobytFields");
            for (int i = 0; i < mobytFields.length(); i++) {
                if (mobytFields.getJSONObject(i).getJSONObject("mobytField").getInt("@uid") == fieldId) {
                    if (!mobytFields.getJSONObject(i).getJSONObject("mobytField").isNull("@refUid"))
                        return mobytFields.getJSONObject(i).getJSONObject("mobytField").getInt("@refUid");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the "values" array of the first matching field that has one, or null.
     * Non-referentiel fields written by insertMapping have no "values".
     */
    public JSONArray getReferentielKeysByFieldId(int fieldId) {
        try {
            JSONArray mobytFields = this.mobytJSON.getJSONObject("mobyt").getJSONArray("mobytFields");
            for (int i = 0; i < mobytFields.length(); i++) {
                if (mobytFields.getJSONObject(i).getJSONObject("mobytField").getInt("@uid") == fieldId) {
                    if (!mobytFields.getJSONObject(i).getJSONObject("mobytField").isNull("values"))
                        return mobytFields.getJSONObject(i).getJSONObject("mobytField").getJSONArray("values");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject getJSON() {
        return mobytJSON;
    }

    /**
     * This and the next two getters read top-level attributes of "mobyt" and return null, with a
     * printed stack trace, when the key is absent.
     */
    public String getUserUid() {
        String userUid = null;
        try {
            userUid = getJSON().getJSONObject("mobyt").getString("@userUid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userUid;
    }

    public String getEmail() {
        String email = null;
        try {
            email = getJSON().getJSONObject("mobyt").getString("email");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return email;
    }

    public String getLogin() {
        String login = null;
        try {
            login = getJSON().getJSONObject("mobyt").getString("login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return login;
    }
}
