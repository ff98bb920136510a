/*
 * Wraps one application's JSON object, expected under an "application" key, and reads its uid,
 * name and update date from it on each call rather than storing them. A separate sort number, set
 * by ApplicationListVo in insertion order, drives compareTo, so a sorted list gives back the order
 * in which entries were parsed. Parceling writes the JSON as text followed by that number, and the
 * creator reads them back in the same order.
 */
package com.zenravel.client.android.mobyk.object.applications;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.object.api.DevItemInterface;
import com.zenravel.client.android.mobyk.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Define the Application Facade
 */
public class ApplicationVo implements DevItemInterface, Parcelable, Comparable<ApplicationVo>  {

    private static final String TAG = "ApplicationFacade";

    /**
     * Every getter parses its path from this object on each call, so changes made to it later show
     * up in their results.
     */
    protected JSONObject json;

    /**
     * Insertion index: ApplicationListVo sets it to its current size just before adding, so
     * entries get 0, 1, 2 and so on.
     */
    private int num;

    /** Creates a Applications for Instance State Parcelable */
    public static final Parcelable.Creator<ApplicationVo> CREATOR = new Parcelable.Creator<ApplicationVo>() {
        @Override
        public ApplicationVo createFromParcel(Parcel source) {
            ApplicationVo vo = null;

            try {
                // Reads the string first and the sort number second, matching the write order in
                // writeToParcel; if the text does not parse, the exception is printed and null is
                // returned.
                vo = new ApplicationVo(new JSONObject(source.readString()));
                vo.num = source.readInt();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return vo;
        }

        @Override
        public ApplicationVo[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Public Constructor definition
     *
     * @param jsonSource Complete Json Application
     */
    public ApplicationVo(JSONObject jsonSource) {
        json = jsonSource;
    }

    /**
     * {@inheritDoc}
     * @from Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     * @from Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
        dest.writeInt(num);
    }

    /**
     * Push Sort Number
     */
    public void setSortNum(int size) {
        num = size;
    }

    /**
     * Get the Application Uid
     * @return  Application Uid
     */
    public int getUid() {
        int id = 0;
        try {
            //Parse application json
            id = json.getJSONObject("application").getJSONObject("@attributes").getInt("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * {@inheritDoc}
     * @from  Comparable<ApplicationVo>
     */
    @Override
    public int compareTo(ApplicationVo another) {
        int size = another.num;
        // Compares sort numbers only; for example nums 2 and 5 give -1, so the entry added earlier
        // sorts first.
        return (this.num > size) ? 1 : (this.num < size) ? -1 : 0;
    }

    @Override
    public String getName() {
        String name = "";
        try {
            //Parse application json
            JSONObject app = json.getJSONObject("application");
            // A missing "application" or "name" key yields the empty string.
            name = app.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public CharSequence getDate() {
        CharSequence date = "";
        try {
            //Parse application json
            JSONObject app = json.getJSONObject("application");
            // The raw "updated" value goes to DateUtils with the pattern "yyyy-MM-dd HH:mm"; a
            // missing key returns the empty string.
            date = DateUtils.getDateStringWithMobydwarfFormat(app.getString("updated"), "yyyy-MM-dd HH:mm");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return date;
    }
}
