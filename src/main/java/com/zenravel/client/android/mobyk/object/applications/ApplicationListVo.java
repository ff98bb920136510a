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
 * Define a ValueObject for a list of Application
 */
public class ApplicationListVo implements Parcelable {

    private static final String TAG = "ApplicationListFacade";

    /**
     * A HashSet keeps no order, so list order lives in each entry's sort number. ApplicationVo
     * does not override equals or hashCode here, so each parsed entry stays a distinct member even
     * if its JSON matches another.
     */
    private Set<ApplicationVo> applications = new HashSet<ApplicationVo>();

    /** Creates a Applications for Instance State Parcelable */
    public static final Parcelable.Creator<ApplicationListVo> CREATOR = new Parcelable.Creator<ApplicationListVo>() {
        @Override
        public ApplicationListVo createFromParcel(Parcel source) {
            ApplicationListVo appList = new ApplicationListVo();

            // Reads must mirror writeToParcel: the count first, then the typed array of exactly
            // that many entries.
            ApplicationVo[] array = new ApplicationVo[source.readInt()];
            source.readTypedArray(array, ApplicationVo.CREATOR);
            appList.applications.addAll(Arrays.asList(array));

            return appList;
        }

        @Override
        public ApplicationListVo[] newArray(int size) {
            // Creating arrays of this type through the creator always throws, so this class cannot
            // be read back as an element of a parcelled array.
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Public Constructor Create an empty Application List
     */
    public ApplicationListVo() {

    }

    /**
     * Public Constructor Create an Application List with a JSON object
     *
     * @param applicationJSON
     */
    public ApplicationListVo(JSONObject applicationJSON) {
        pushApplications(applicationJSON);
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
        // The count goes first so createFromParcel can size its array before reading the entries.
        dest.writeInt(applications.size());

        ApplicationVo[] mobytsArray = new ApplicationVo[applications.size()];
        dest.writeTypedArray(applications.toArray(mobytsArray), flags);
    }

    /**
     * Private pushApplications to browse and get Application details
     *
     * @param jsonApplications
     */
    private void pushApplications(JSONObject jsonApplications) {
        try {
            //Get Application JSON Array
            JSONArray appArray = jsonApplications.getJSONObject("applications").getJSONArray("application");
            //Browse JSON Array and Parse JSON Object inside
            for(int i=0;i<appArray.length();i++){
                //Wrap each entry under an "application" key and add it
                JSONObject obj = appArray.getJSONObject(i);
                // Each array entry is wrapped under an "application" key, because ApplicationVo
                // reads every field from json.getJSONObject("application").
                JSONObject newApp = new JSONObject();
                newApp.put("application", obj);
                ApplicationVo app = new ApplicationVo(newApp);
                // The sort number is the set size before the add, so entries are numbered 0, 1, 2
                // in JSON order; the third entry gets 2.
                app.setSortNum(size());
                applications.add(app);
            }
        } catch (JSONException e) {
            // On any parse error, entries added so far are kept and the rest are dropped.
            e.printStackTrace();
        }
    }

    /**
     * Public Size to get the size of the application list
     *
     * @return
     */
    public int size() {
        return applications.size();
    }

    /**
     * Public getApplicationList to get all applications data
     *
     * @return ApplicationArrayList Contains all Applications data
     */
    public ArrayList<ApplicationVo> getApplicationList() {
        ArrayList<ApplicationVo> aps = new ArrayList<ApplicationVo>(applications);

        // Sorting by sort number restores the JSON order that the HashSet lost.
        Collections.sort(aps);

        return aps;
    }
}
