package com.zenravel.client.android.mobyk.object.applications;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Define a ValueObject for a list of Snapshot
 */
public class SnapshotListVo implements Parcelable {

    private static final String TAG = "SnapshotListFacade";

    /**
     * A HashSet keeps no order; each entry's sort number holds the list position. SnapshotVo does
     * not override equals or hashCode here, so every parsed entry stays a separate member.
     */
    private Set<SnapshotVo> snaphots = new HashSet<SnapshotVo>();

    /** Creates a Snapshot for Instance State Parcelable */
    public static final Parcelable.Creator<SnapshotListVo> CREATOR = new Parcelable.Creator<SnapshotListVo>() {
        @Override
        public SnapshotListVo createFromParcel(Parcel source) {
            SnapshotListVo appList = new SnapshotListVo();

            // The count is read before the entries, mirroring writeToParcel.
            SnapshotVo[] array = new SnapshotVo[source.readInt()];
            source.readTypedArray(array, SnapshotVo.CREATOR);
            appList.snaphots.addAll(Arrays.asList(array));

            return appList;
        }

        @Override
        public SnapshotListVo[] newArray(int size) {
            // Creating arrays of this type through the creator always throws.
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Public Constructor Create an empty Snapshot List
     */
    public SnapshotListVo() {

    }

    /**
     * Public Constructor Create an Snapshot List with a JSON object
     *
     * @param snapshotsJSON
     */
    public SnapshotListVo(JSONObject snapshotsJSON) {
        pushApplications(snapshotsJSON);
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
        // The count goes first so createFromParcel can size its array.
        dest.writeInt(snaphots.size());

        SnapshotVo[] mobytsArray = new SnapshotVo[snaphots.size()];
        dest.writeTypedArray(snaphots.toArray(mobytsArray), flags);
    }

    /**
     * Private pushApplications to browse and get Snapshot details
     *
     * @param jsonSnapshots
     */
    private void pushApplications(JSONObject jsonSnapshots) {
        try {
            // Entries are used as they are, unlike the application list, so each must already hold
            // the "snapshot" object that SnapshotVo reads.
            JSONArray appArray = jsonSnapshots.getJSONArray("snapshots");
            for(int i=0;i<appArray.length();i++){
                JSONObject newApp = appArray.getJSONObject(i);
                SnapshotVo app = new SnapshotVo(newApp);
                // The sort number is the set size before the add, so entries are numbered 0, 1, 2
                // in JSON order.
                app.setSortNum(size());
                snaphots.add(app);
            }
        } catch (JSONException e) {
            // On a parse error, snapshots added so far are kept and the rest are dropped.
            e.printStackTrace();
        }
    }

    /**
     * Public Size to get the size of the snapshot list
     *
     * @return
     */
    public int size() {
        return snaphots.size();
    }

    /**
     * Public getSnapshotList to get all snapshot data
     *
     * @return Sorted list containing all Snapshots data
     */
    public ArrayList<SnapshotVo> getSnapshotList() {
        ArrayList<SnapshotVo> snaps = new ArrayList<SnapshotVo>(snaphots);

        // Sorting by sort number restores the JSON order.
        Collections.sort(snaps);

        return snaps;
    }
}
