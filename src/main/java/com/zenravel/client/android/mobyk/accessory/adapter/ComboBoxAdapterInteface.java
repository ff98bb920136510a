/*
 * List adapter contract that also exposes the chosen item uids, each mapped to a selection flag.
 */
package com.zenravel.client.android.mobyk.accessory.adapter;

import android.widget.ListAdapter;

import java.util.Map;

public interface ComboBoxAdapterInteface extends ListAdapter {
	public Map<String,Boolean> getSelectedValues();
}
