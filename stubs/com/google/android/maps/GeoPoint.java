/*
 * Stand-in for GeoPoint of the old Google Maps add-on, which no registry serves: a point in
 * microdegrees.
 */
package com.google.android.maps;

/**
 * No getters here, unlike the add-on's GeoPoint.
 */
public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
