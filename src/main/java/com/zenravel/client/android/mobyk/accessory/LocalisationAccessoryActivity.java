/*
 * Lets the user pick a place on a Google map and returns it as a single Address. onCreate only
 * adds a SupportMapFragment into the layout. The overlay views and the first selection wait for
 * the fragment's onActivityCreated, because they use the map. The Geocoder turns typed text, the
 * device location or a dragged marker's position into an Address. That Address is stored in
 * actualPoint, and getResults returns it, or an empty list if none was found.
 */
package com.zenravel.client.android.mobyk.accessory;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenravel.client.android.mobyk.services.GeoPositionManager;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalisationAccessoryActivity extends AccessoryActivity {

    private SupportMapFragment mMapFragment;

    /**
     * Null until a lookup succeeds. After that it is replaced by each successful search,
     * my-location lookup or marker drag, and a failed lookup leaves it unchanged.
     */
    private Address actualPoint;

    private Button submitButton, myLocationButton;
    private EditText searchBar;
    /**
     * Location updates are stopped in onDestroy.
     */
    GeoPositionManager geoPosition;
    private Geocoder myGeocoder;

    @Override
    protected int getWidthLayout() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeightLayout() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onCreate(Bundle icicle) {
        // The saved fragments are not restored: the map below is an anonymous class, which cannot
        // be made again, and a new one is added on every create.
        super.onCreate(null);
        geoPosition = new GeoPositionManager(this);
        myGeocoder = new Geocoder(this);

        // The fragment transaction below needs the container view to have an id.
        layout.setId(69);

        mMapFragment = new SupportMapFragment() {
            @Override
            public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
                // The map settings and the drag listener apply only when getMap returns a map; the
                // sub-views and the initial selection run either way.
                GoogleMap map = mMapFragment.getMap();
                if (map != null) {
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setCompassEnabled(false);

                    map.setMyLocationEnabled(ApplicationUtils.useGeoLocalisation(LocalisationAccessoryActivity.this)); // false to disable
                    map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                        @Override
                        public void onMarkerDragStart(Marker marker) {

                        }

                        @Override
                        public void onMarkerDrag(Marker marker) {

                        }

                        @Override
                        public void onMarkerDragEnd(Marker marker) {
                            LatLng loc = marker.getPosition();
                            if (loc != null) {
                                try {
                                    List<Address> addr = myGeocoder.getFromLocation(loc.latitude, loc.longitude, 1);
                                    if (addr != null && addr.size() > 0)
                                        actualPoint = addr.get(0);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                addSubViews();
                // A preset address from the caller wins; otherwise the device's location is used.
                ArrayList<Address> values = getIntent().getParcelableArrayListExtra("referentiel_values");
                if(values != null && values.size() > 0) {
                    selectAddress(values);
                }else searchNearMe();
            }
        };

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(layout.getId(), mMapFragment, "test");
        fragmentTransaction.commit();

    }

    /**
     * The translucent white strip is 2 scaled units larger than the search bar on every side. For
     * example, the strip spans left 13 to 307 and the bar spans 15 to 305; the same 2-unit gap
     * holds vertically, with 7 to 49 against 9 to 47.
     */
    private void addSubViews() {
        View bg = new View(this);

        bg.setBackgroundColor(Color.argb(128, 255, 255, 255));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(this, 294), SizeUtils.getOptimalHeight(this, 42));
        params.topMargin = SizeUtils.getOptimalHeight(this, 7);
        params.leftMargin = SizeUtils.getOptimalWidth(this, 13);
        layout.addView(bg, params);

        searchBar = new EditText(this);

        searchBar.setSingleLine(true);

        searchBar.setTextColor(Color.DKGRAY);

        searchBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers a search, so releasing the key does not
                // search twice. Returning true consumes the event.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    executeSearch();
                    return true;
                }
                return false;
            }
        });

        RelativeLayout.LayoutParams paramsT = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(this, 290), SizeUtils.getOptimalHeight(this, 38));
        paramsT.topMargin = SizeUtils.getOptimalHeight(this, 9);
        paramsT.leftMargin = SizeUtils.getOptimalWidth(this, 15);
        layout.addView(searchBar, paramsT);

        // The my-location button exists only when geolocation is enabled; otherwise the field
        // stays null.
        if (ApplicationUtils.useGeoLocalisation(this)) {

            myLocationButton = new Button(this);

            // The drawable is looked up by name at run time, not through a generated resource
            // constant.
            CompatibilityUtils.setDrawable(myLocationButton, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("user_position_button_2", "drawable", getPackageName()))));

            myLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchNearMe();
                }
            });

            RelativeLayout.LayoutParams paramsB = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(this, 37), SizeUtils.getOptimalHeight(this, 37));
            paramsB.topMargin = SizeUtils.getOptimalHeight(this, 55);
            paramsB.leftMargin = SizeUtils.getOptimalWidth(this, 268);
            layout.addView(myLocationButton, paramsB);
        }

        submitButton = new Button(this);
        CompatibilityUtils.setDrawable(submitButton, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("submit", "drawable", getPackageName()))));
        RelativeLayout.LayoutParams paramsS = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(this, 285), SizeUtils.getOptimalHeight(this, 45));
        paramsS.topMargin = SizeUtils.getOptimalHeight(this, 425);
        paramsS.leftMargin = SizeUtils.getOptimalWidth(this, 17);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminateChoice();
            }
        });

        submitButton.setText("SELECT THIS LOCATION");
        submitButton.setTextColor(Color.WHITE);
        layout.addView(submitButton, paramsS);

    }

    @Override
    public void onDestroy() {
        geoPosition.stopUpdateLocalisation();
        super.onDestroy();
    }

    /**
     * Uses only the first address. Clearing the map first leaves exactly one draggable marker, and
     * the camera zooms to level 18 on it. A null or empty list changes nothing.
     */
    private void selectAddress(List<Address> addr) {
        if (addr != null && addr.size() > 0) {
            actualPoint = addr.get(0);
            mMapFragment.getMap().clear();
            LatLng point = new LatLng(actualPoint.getLatitude(), actualPoint.getLongitude());
            mMapFragment.getMap().addMarker(
                    new MarkerOptions()
                            .position(point)
                            .draggable(true)
            );
            mMapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(point, 18));
        }
    }

    private void executeSearch() {

        try {
            // The whole search text is sent as one query and asks for at most one match. On
            // IOException, the current selection stays as it is.
            List<Address> adr = myGeocoder.getFromLocationName(searchBar.getText().toString(), 1);
            selectAddress(adr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void searchNearMe() {
        // Does nothing when geolocation is disabled or when no location is known yet.
        if (ApplicationUtils.useGeoLocalisation(this)) {
            try {
                Location loc = geoPosition.getActualLocation();
                if (loc != null) {
                    List<Address> adr = myGeocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                    selectAddress(adr);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected ArrayList<Parcelable> getResults() {
        // Holds zero or one Address, depending on whether any lookup has succeeded.
        ArrayList<Parcelable> results = new ArrayList<Parcelable>();
        if (actualPoint != null)
            results.add(actualPoint);
        return results;
    }
}
