/*
 * Stand-in for Google Maps' SupportMapFragment: a support fragment whose view is a plain grey
 * surface and whose map is the stand-in GoogleMap.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout surface = new FrameLayout(inflater.getContext());
		surface.setBackgroundColor(Color.LTGRAY);
		return surface;
	}

	public GoogleMap getMap() {
		return map;
	}
}
