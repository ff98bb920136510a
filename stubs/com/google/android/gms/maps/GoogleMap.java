/*
 * Stand-in for Google Maps' GoogleMap (the renderer is not rebuilt): it keeps the markers, the
 * camera and the listeners, so that the code that drives a map runs. It draws nothing; a tap on
 * its surface is a tap at the camera's target, and with the my-location layer on, the user's
 * position is the device's last known GPS location.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private boolean myLocationEnabled;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private OnCameraChangeListener onCameraChangeListener;
	/** The device's location service, which the fragment hands on once it has a context. */
	LocationManager locationManager;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public Location getMyLocation() {
		if (!myLocationEnabled || locationManager == null)
			return null;
		return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		// A bounds update made before the surface is laid out is applied here, where Google Maps
		// throws IllegalStateException.
		camera = update.applyTo(camera);
		cameraChange();
	}

	public void animateCamera(CameraUpdate update) {
		// The move is made at once here, and the listener hears it before this returns; Google
		// Maps animates it.
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * The markers shown, for the host that plays the user's taps on the map.
	 */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/**
	 * A drag of a draggable marker to a point, as the renderer reports it.
	 */
	public void drag(Marker marker, LatLng to) {
		if (onMarkerDragListener != null)
			onMarkerDragListener.onMarkerDragStart(marker);
		// Any marker moves, draggable or not, and onMarkerDrag comes only once; Google Maps drags
		// only draggable markers and calls it at each step.
		marker.setPosition(to);
		if (onMarkerDragListener != null) {
			onMarkerDragListener.onMarkerDrag(marker);
			onMarkerDragListener.onMarkerDragEnd(marker);
		}
	}

	/**
	 * The camera has moved, or the surface has been laid out at a new size.
	 */
	void cameraChange() {
		if (onCameraChangeListener != null)
			onCameraChangeListener.onCameraChange(camera);
	}

	/**
	 * A tap on the surface, at the camera's target.
	 */
	void click() {
		if (onMapClickListener != null)
			onMapClickListener.onMapClick(camera.target);
	}

	/**
	 * A long press on the surface, at the camera's target.
	 */
	void longClick() {
		if (onMapLongClickListener != null)
			onMapLongClickListener.onMapLongClick(camera.target);
	}

	/**
	 * A tap on a marker, as the renderer reports it.
	 */
	public void tap(Marker marker) {
		// The listener's answer is ignored; on false, or with no listener, Google Maps moves the
		// camera to the marker and shows its info window.
		if (onMarkerClickListener != null)
			onMarkerClickListener.onMarkerClick(marker);
	}
}
