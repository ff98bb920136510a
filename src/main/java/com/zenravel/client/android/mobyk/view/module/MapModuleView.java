/*
 * Shows mobyts as markers on a Google map held in a SupportMapFragment inside the module's body
 * container, with a cell view that slides up for the selected mobyt. draw adds the fragment once;
 * when its activity is created, the map's controls and listeners are set up, the locate button is
 * added and markers are built from the activity's current mobyts. updateViewWithMobyts adds
 * markers for each new list. markerPositions links each marker to its index in mapMobyts, and
 * actualPosition holds the selected index, which marker clicks and previous/next navigation change
 * through selectMobyt. Taps on the map hide the cell, refresh clears markers and list, and
 * clearModule removes the fragment.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.object.modules.MapModuleFacade;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.GeoUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapModuleView extends BodyModuleView {

    protected SupportMapFragment mMapFragment;
    /**
     * Links each marker to the index of its mobyt in mapMobyts when it was added; the marker click
     * listener reads it to select that mobyt.
     */
    protected Map<Marker, Integer> markerPositions = new HashMap<Marker, Integer>();
    /**
     * Index in mapMobyts of the selected mobyt; it starts at 0 and changes only when selectMobyt
     * accepts a position that is in range and holds a non-null mobyt.
     */
    protected Integer actualPosition = 0;
    /**
     * Cell shown over the map for the selected mobyt; null while hidden, created by initCellView
     * and dropped by hideCell.
     */
    protected MobyKAdapterView cellView = null;
    /**
     * List from the last MobytListVo given to initAnnotations; its indices are the values stored
     * in markerPositions.
     */
    protected List<MobytVo> mapMobyts ;



    public MapModuleView(Context ctx) {  super(ctx);  }
    public MapModuleView(MobyKActivity context,MapModuleFacade moduleAdapter){   super(context,moduleAdapter); }

    protected MapModuleFacade getModuleMap(){ return (MapModuleFacade) module; }

    @Override
    public boolean internalBack() {
        return false;
    }

    @Override
    public RelativeLayout getMainContainer() {
        return null;
    }

    @Override
    public boolean draw(){
        if (super.draw()){
            if (mMapFragment == null){
                // The transaction below adds the fragment into the container by id, so the
                // container needs an id before the commit.
                bodyContainer.setId(98078);
                // Created only once per draw cycle; the subclass waits for onActivityCreated to
                // configure the map, and does nothing if getMap still returns null.
                mMapFragment = new SupportMapFragment(){
                    @Override
                    public void onActivityCreated(Bundle savedInstance){
                        super.onActivityCreated(savedInstance);
                        GoogleMap googleMap = mMapFragment.getMap();

                        if(googleMap!=null) {

                            // Built-in controls are turned off; the locate button from addSubViews
                            // calls searchNearMe instead.
                            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                            googleMap.getUiSettings().setZoomControlsEnabled(false);
                            googleMap.getUiSettings().setCompassEnabled(false);
                            // The my-location layer follows the same geolocation check that gates
                            // the locate button and searchNearMe.
                            googleMap.setMyLocationEnabled(ApplicationUtils.useGeoLocalisation(MapModuleView.this.getContext()));
                            mMapFragment.getMap().setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                                @Override
                                public void onMapLongClick(LatLng latLng) {
                                    hideCell();
                                }
                            });
                            mMapFragment.getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                @Override
                                public void onMapClick(LatLng latLng) {
                                    hideCell();
                                }
                            });

                            mMapFragment.getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    // Returning true consumes the click so the map's default
                                    // marker handling (info window, centering) does not run; the
                                    // camera is moved by selectMobyt instead.
                                    clickOnMarkerMobyt(marker,markerPositions.get(marker));
                                    return true;
                                }
                            });
                            // The button goes in first, then markers are built from the mobyts the
                            // activity already holds, which may have arrived before the map
                            // existed.
                            addSubViews();
                            mapIsReady();
                        }
                    }
                };
                FragmentTransaction fragmentTransaction = getRootActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(bodyContainer.getId(), mMapFragment,  "Map");
                fragmentTransaction.commit();
            }
            // True whether or not the fragment was just created; false only when the parent draw
            // fails.
            return true;
        }
        return false;
    }

    /**
     * Called once the map is configured and the sub views are added: the mobyts that arrived
     * before the map get their markers now.
     */
    protected void mapIsReady(){
        initAnnotations(getRootActivity().getMobyts());
    }

    /**
     * Only the recorded index is used here; the marker is passed along for overriding classes.
     */
    protected void clickOnMarkerMobyt(Marker m,Integer position){
        selectMobyt(position);
    }


    private void addSubViews(){
        if (ApplicationUtils.useGeoLocalisation(getContext())) {
            Button btn = new Button(getContext());
            CompatibilityUtils.setDrawable(btn, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("user_position_button_2", "drawable", getContext().getPackageName()))));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchNearMe();
                }
            });
            // Button is 37 by 37 scaled units; the top margin puts its top 42 units above the
            // container's bottom edge, leaving 5 units below it, so it relies on the container's
            // layout params holding a real height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), 37), SizeUtils.getOptimalHeight(getContext(), 37));
            params.topMargin = bodyContainer.getLayoutParams().height - SizeUtils.getOptimalHeight(getContext(), 42);
            params.leftMargin = SizeUtils.getOptimalWidth(getContext(), 268);
            bodyContainer.addView(btn, params);
        }
    }

    protected void searchNearMe(){
        if (ApplicationUtils.useGeoLocalisation(getContext())) {
            // getMyLocation is null until a fix is known, in which case the button does nothing.
            Location loc = mMapFragment.getMap().getMyLocation();
            if (loc != null) {
                // Zooms close in on the user at level 18 and hides the cell, since the view leaves
                // the selected mobyt.
                mMapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 18));
                hideCell();
            }
        }
    }

    @Override
    public void clearModule(){
        super.clearModule();
        if (mMapFragment != null){
            FragmentTransaction fragmentTransaction = getRootActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(mMapFragment);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state; nulling the field makes the next draw build a new fragment.
            fragmentTransaction.commitAllowingStateLoss();
            mMapFragment = null;
        }
    }


    @Override
    public void selectPreviousMobyt() {
        // Out-of-range targets, such as -1 from the first mobyt, are ignored by selectMobyt, so
        // navigation stops at both ends.
        selectMobyt(actualPosition - 1);
    }

    @Override
    public void selectNextMobyt() {
        selectMobyt(actualPosition + 1);
    }

    protected void selectMobyt(Integer position){
        // A null entry at a valid position is skipped and leaves actualPosition unchanged.
        if (this.mapMobyts!=null && position>=0 && this.mapMobyts.size()>position){
            MobytVo mobyt = this.mapMobyts.get(position);
            if (mobyt!=null){
                this.actualPosition = position;
                zoomToMobyt(mobyt);
                initCellView(mobyt);
            }
        }
    }

    protected void zoomToMobyt(MobytVo mobyt){
        // Pans to the mobyt's location from the module's map field while keeping the current zoom
        // level.
        mMapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(GeoUtils.getLatLng(mobyt.getContentByFieldId(this.getModuleMap().getMapFieldId())), mMapFragment.getMap().getCameraPosition().zoom));
    }

    /**
     * Counts non-null mobyts: two or more fit the camera to their bounds with 50 px padding,
     * exactly one centers on it at zoom 16, and none leaves the camera alone because p stays null.
     */
    protected void  zoomToGroupedAnnotations(){
        if (this.mapMobyts.size()>0){
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            LatLng p = null;
            int count = 0;
            for (MobytVo mobyt : this.mapMobyts){
                if (mobyt == null) continue;
                p = GeoUtils.getLatLng(mobyt.getContentByFieldId(this.getModuleMap().getMapFieldId()));
                boundsBuilder.include(p);
                count++;
            }
            if (count>1) {
                final LatLngBounds bounds = boundsBuilder.build();
                final GoogleMap map = mMapFragment.getMap();
                View mapView = mMapFragment.getView();
                if (mapView != null && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                } else {
                    // The map has no size yet: fit the bounds once it has been laid out.
                    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition position) {
                            // The listener removes itself first so the fit runs only once, on the
                            // first camera change after the map is laid out.
                            map.setOnCameraChangeListener(null);
                            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                        }
                    });
                }
            }
            else if (p != null) mMapFragment.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(p, 16));
        }
    }


    /**
     * Builds the cell once and reuses it afterwards, then sets the previous and next buttons for
     * the current position.
     */
    protected void initCellView(MobytVo m){
        if (this.cellView == null){
            this.cellView = new MobyKAdapterView(getContext(),this.getModuleMap().getCellHeight());
            // Full screen width; height is the module's cell height scaled by SizeUtils.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()),SizeUtils.getOptimalHeight(getContext(),this.getModuleMap().getCellHeight()));

            // The cell background type picks one style: a plain color, a skin image (only with a
            // path and a readable bitmap), or a gradient shade.
            if (getModuleMap().getCellBgType().equals("cellbgcolor")){ this.cellView.setBackgroundColor(getModuleMap().getCellBackgroundColor());  }
            if (this.getModuleMap().getCellSkinPath()!= null && getModuleMap().getCellBgType().equals("cellbgskin")){
                Bitmap bmp = this.getRootActivity().readSkin(this.getModuleMap().getCellSkinPath());
                if (bmp != null) CompatibilityUtils.setDrawable(cellView,new BitmapDrawable(this.getContext().getResources(), bmp));
            }
            if (getModuleMap().getCellBgType().equals("cellbgshade")){
                BGShadeVo shade = getModuleMap().getCellBGShade();
                ViewUtils.addGradientToView(this.cellView, shade, SizeUtils.getOptimalWidth(getContext(), MobyKActivity.BASE_SCREEN_WIDTH), SizeUtils.getOptimalHeight(getContext(), getModuleMap().getCellHeight()));
            }

            this.cellView.setOnClickListener(new View.OnClickListener(){ public void onClick(View v) { selectCell(); }});
            this.drawElementsInGroupView(this.cellView);
            bodyContainer.addView(this.cellView, params);

            // The slide-up animation runs only when the cell is first created.
            AnimationUtils.animateTranslateUp(cellView,MobyKActivity.ANIMATION_DEFAULT_DURATION,null);
        }
        // Content is rendered again only when the mobyt changes, so selecting the same one twice
        // does not redraw it.
        if (!m.getUid().equals(this.cellView.getMobytUid())){
            this.cellView.setMobytUid(m.getUid());
            updateMobytContentOfView(this.cellView,m);
        }
        // With 3 mobyts, position 0 hides previous and position 2 hides next because 2+1 >= 3; a
        // single mobyt hides both.
        if (this.actualPosition == 0) { hidePreviousButton(this.cellView, true);  }
        else { hidePreviousButton(this.cellView, false); }
        if ((this.actualPosition+1)>=this.mapMobyts.size()) { hideNextButton(this.cellView, true);    }
        else { hideNextButton(this.cellView, false);    }
    }

    /**
     * Once nulled, the next selection builds a fresh cell with its slide-up animation.
     */
    private void hideCell(){
        if (this.cellView != null)  {
            bodyContainer.removeView(this.cellView);
            AnimationUtils.animateDisappear(this.cellView,100);
            this.cellView = null;
        }
    }

    @Override
    public void updateViewWithMobyts(MobytListVo mobyts){
        // Markers already on the map stay; refresh is what clears them.
        super.updateViewWithMobyts(mobyts);
        initAnnotations(mobyts);
    }

    private void initAnnotations(MobytListVo mobyts){
        // Skipped while the map isn't ready; mapIsReady calls it again once it is.
        if (mobyts!=null && mMapFragment!=null && mMapFragment.getMap()!=null){
            int id = 0;
            this.mapMobyts = mobyts.getMobytList();
            // id advances for every entry, null ones included, so marker indices stay equal to
            // list indices.
            for (MobytVo mobyt : this.mapMobyts){ initAnnotation(mobyt,id); id++;}
            zoomToGroupedAnnotations();
        }
    }

    /**
     * Returns null and records nothing for a null mobyt.
     */
    protected Marker initAnnotation(MobytVo mobyt,int position){Marker mMarker=null;
        if (mobyt != null){
            LatLng point = GeoUtils.getLatLng(mobyt.getContentByFieldId(this.getModuleMap().getMapFieldId()));
            mMarker = mMapFragment.getMap().addMarker(new MarkerOptions().position(point));
            this.markerPositions.put(mMarker, position);
        }
        return mMarker;
    }

    private void selectCell(){
        // One action for the whole module, whatever mobyt the cell shows.
        ActionVo action = this.getModuleMap().getCellAction();
        if (action!= null) this.getRootActivity().executeAction(action);
    }

    @Override
    public String getSelectedMobytId() {String id=null;
        // Falls back to null when the list is missing, empty or actualPosition is out of range.
        if (this.mapMobyts != null && this.mapMobyts.size()>0 && this.mapMobyts.size()>this.actualPosition && this.actualPosition>=0){
            MobytVo mobyt = this.mapMobyts.get(this.actualPosition);
            if (mobyt !=null) id = mobyt.getUid();
        }
        return id;
    }

    @Override
    public void refresh(){
        super.refresh();
        // Removes every marker from the map and empties the held list, then hides the cell so its
        // content can't outlive the list.
        if (this.mMapFragment != null && this.mMapFragment.getMap()!=null) this.mMapFragment.getMap().clear();
        if (this.mapMobyts != null) this.mapMobyts.clear();
        if (this.cellView != null) hideCell();
    }

}
