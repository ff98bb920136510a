/*
 * Stand-in for Google Maps' UiSettings: the map's controls, which the stand-in does not draw.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	boolean myLocationButtonEnabled = true, zoomControlsEnabled = true, compassEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
