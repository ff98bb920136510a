/*
 * Stand-in for Google Maps' LatLng (play-services-maps, which no registry here serves as a jar):
 * a point in degrees, with only the members this project calls.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Stored as given; Google Maps clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
