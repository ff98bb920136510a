/*
 * Stand-in for Google Maps' Marker: a marker on the stand-in map.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private LatLng position;
	private final boolean draggable;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.draggable = options.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
