/*
 * Form row that holds a single geographic point as an Address, shows its locality as text and
 * reports it as "latitude,longitude". drawElement draws the row through the superclass and then
 * applies the facade's default location. setContent parses a string with GeoUtils and uses the
 * same setSelectedLatLng path, which reverse-geocodes the point. setSelected and getActualValues
 * exchange the point as a Parcelable list, and getRequestCode and getAccessoryActivityClass return
 * 67 and LocalisationAccessoryActivity for the superclass to use.
 */
package com.zenravel.client.android.mobyk.view.element.form;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.zenravel.client.android.mobyk.accessory.LocalisationAccessoryActivity;
import com.zenravel.client.android.mobyk.object.elements.form.AbstractAccessoryRowFormElementFacade;
import com.zenravel.client.android.mobyk.object.elements.form.LocalisationElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.utils.GeoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalisationElementView extends AbstractAccessoryRowFormElementView{

	Geocoder geoCoder;
		
	/**
	 * Null means nothing is selected; getContent then returns "" and getActualValues returns null.
	 */
	private Address actualPoint;
	
	public LocalisationElementView(Context context) {
		this(context, null);
		
		this.geoCoder = new Geocoder(context);
	}

	public LocalisationElementView(Context context,LocalisationElementFacade element) {
		super(context, element);
		
		this.geoCoder = new Geocoder(context);
	}
	
	private LocalisationElementFacade getLocalisationElementFacade()
	{
		return (LocalisationElementFacade)elementFacade;
	}
	
	@Override
	public void drawElement()
	{
		super.drawElement();
		// Runs after super.drawElement, so the row's value view exists before its text is set.
		selectDefaultLocation();
	}
	
	private void selectDefaultLocation()
	{
		LatLng coord = getLocalisationElementFacade().getDefaultSelectedLocalisation(getContext());
		setSelectedLatLng(coord);
	}

	public LocalisationElementView(Context context, AbstractAccessoryRowFormElementFacade elementFacade) {
		super(context, elementFacade);

		this.geoCoder = new Geocoder(context);
	}

	@Override
	public int getRequestCode() {
		return 67;
	}

	@Override
	public Class<?> getAccessoryActivityClass() {
		return LocalisationAccessoryActivity.class;
	}

	/**
	 * A null or empty list clears the point and text. Otherwise only the first element is used and
	 * must be an Address; the rest are ignored.
	 */
	@Override
	public void setSelected(ArrayList<Parcelable> p_newValues) {
		
		if(p_newValues == null)
		{
			this.value.setText("");
			actualPoint = null;
		}
		else if(p_newValues.size() > 0)
		{
			actualPoint = (Address) p_newValues.get(0);
			this.value.setText(actualPoint.getLocality());
		}
		else
		{
			actualPoint = null;
			this.value.setText("");
		}

		
	}

	/**
	 * Returns null rather than an empty list when no point is selected.
	 */
	@Override
	public ArrayList<Parcelable> getActualValues() {
		ArrayList<Parcelable> items = null;
		if(actualPoint != null)
		{
			items = new ArrayList<Parcelable>();
			items.add((Parcelable) actualPoint);
		}
		return items;
	}

	/**
	 * A point at latitude 48.85 and longitude 2.35 gives "48.85,2.35".
	 */
	@Override
	public String getContent() {
		return actualPoint != null ? new StringBuilder()
		.append(actualPoint.getLatitude()).append(",")
		.append(actualPoint.getLongitude()).toString() : "";
	}
	
	public void setSelectedLatLng(LatLng coord)
	{	
		
		// A null coordinate leaves the previous point and text unchanged. An empty geocoder result
		// or an IOException keep the coordinates as the point, with the previous text. The lookup
		// runs on the calling thread.
		if(coord != null)
		{
			actualPoint = new Address(Locale.getDefault());
			actualPoint.setLatitude(coord.latitude);
			actualPoint.setLongitude(coord.longitude);
			try {
				List<Address> addr = geoCoder.getFromLocation(coord.latitude, coord.longitude, 1);
				
				if(addr != null && addr.size()>0)
				{
					// The geocoder's Address replaces the coordinate-only one, so the stored
					// latitude and longitude become the geocoder's rather than the exact input.
					actualPoint  = addr.get(0);
					if(actualPoint  != null)
					{
						this.value.setText(actualPoint.getLocality());
					}
				}
				
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setContent(String content) {

		// Whatever GeoUtils returns goes to setSelectedLatLng, so content it parses to null leaves
		// the current selection as it is.
		LatLng coord = GeoUtils.getLatLng(content);
		setSelectedLatLng(coord);		
	}

	@Override
	public void setReferentielSelection(List<ItemReferentielVo> items) {
		
	}



}
