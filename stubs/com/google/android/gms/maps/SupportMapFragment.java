/*
 * Stand-in for Google Maps' SupportMapFragment: a support fragment whose view is a plain grey
 * surface that fills the space it is given, passes its taps and long presses to the map and tells
 * it when it is laid out at a new size, and whose map is the stand-in GoogleMap.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.locationManager = (LocationManager) inflater.getContext().getSystemService(Context.LOCATION_SERVICE);
		// A plain View takes the whole size that its parent offers.
		View surface = new View(inflater.getContext());
		surface.setBackgroundColor(Color.LTGRAY);
		surface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				map.click();
			}
		});
		surface.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				map.longClick();
				return true;
			}
		});
		surface.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
					map.cameraChange();
			}
		});
		return surface;
	}

	public GoogleMap getMap() {
		// Here the map exists from construction, before any view; Google Maps' getMap gives null
		// until its view is ready.
		return map;
	}
}
