/*
 * Wraps one snapshot's JSON object, expected to hold a "snapshot" key, and reads its uid, label
 * and update date from it on each call. SnapshotListVo passes each array entry straight in and
 * stamps an insertion index as the sort number, which compareTo uses so that sorted lists keep
 * parse order. Parceling writes the JSON text and then that number, and the creator reads them
 * back in the same order.
 */
package com.zenravel.client.android.mobyk.object.applications;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.object.api.DevItemInterface;
import com.zenravel.client.android.mobyk.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Define the Snapshot Facade
 */
public class SnapshotVo implements DevItemInterface, Parcelable, Comparable<SnapshotVo>  {

    private static final String TAG = "SnapshotFacade";

    protected JSONObject json;

    /**
     * Set by SnapshotListVo to its size just before adding, giving 0, 1, 2 and so on.
     */
    private int num;

    /** Creates a Snapshot for Instance State Parcelable */
    public static final Parcelable.Creator<SnapshotVo> CREATOR = new Parcelable.Creator<SnapshotVo>() {
        @Override
        public SnapshotVo createFromParcel(Parcel source) {
            SnapshotVo vo = null;

            try {
                // Reads the text first and the sort number second, mirroring writeToParcel; if the
                // text does not parse, the exception is printed and null is returned.
                vo = new SnapshotVo(new JSONObject(source.readString()));
                vo.num = source.readInt();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return vo;
        }

        @Override
        public SnapshotVo[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Public Constructor definition
     *
     * @param jsonSource Complete Json Snapshot
     */
    public SnapshotVo(JSONObject jsonSource) {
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
     * Get the Snapshot Uid
     * @return  Snapshot Uid
     */
    public String getUid() {
        String id = null;
        try {
            //Parse snapshot json
            id = json.getJSONObject("snapshot").getString("@uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * {@inheritDoc}
     * @from  Comparable<SnapshotVo>
     */
    @Override
    public int compareTo(SnapshotVo another) {
        int size = another.num;
        // Orders by sort number alone; for example 3 against 1 gives 1, so the later entry sorts
        // after.
        return (this.num > size) ? 1 : (this.num < size) ? -1 : 0;
    }

    @Override
    public String getName() {
        String name = "";
        try {
            //Parse snapshot json
            JSONObject app = json.getJSONObject("snapshot");
            // The display name comes from the "label" key, not "name"; the empty string is
            // returned if it is absent.
            name = app.getString("label");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public CharSequence getDate() {
        CharSequence date = "";
        try {
            //Parse snapshot json
            JSONObject app = json.getJSONObject("snapshot");
            // The "updated" string and the pattern "yyyy-MM-dd HH:mm" go to DateUtils, as for
            // applications; a missing key returns the empty string.
            date = DateUtils.getDateStringWithMobydwarfFormat(app.getString("updated"), "yyyy-MM-dd HH:mm");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return date;
    }
}
