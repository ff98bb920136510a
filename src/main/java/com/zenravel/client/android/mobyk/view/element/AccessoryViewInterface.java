/*
 * Contract for views that open a separate activity to pick values: it exposes that activity class,
 * a request code, parameters and selection rules, and takes back the chosen Parcelable items.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.os.Parcelable;

import java.util.ArrayList;

public interface AccessoryViewInterface {
	public boolean isMultiChoice();
	public boolean isRequired();
	public Class<?> getAccessoryActivityClass();
	public int getRequestCode();
	public int getAccessoryRentielUid();
	public Parcelable getParcelableParams1();
	public Parcelable getParcelableParams2();
	public String getStringParams1();
	public void setSelected(ArrayList<Parcelable> item);
	public ArrayList<Parcelable> getActualValues();

}
