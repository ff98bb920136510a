/*
 * Feeds a multi-choice list where each row is a checkbox cell for one referentiel item. The
 * selected map keys item uids to a flag. A tap toggles the flag for the tapped cell's uid and its
 * checkbox, and getView rebuilds each checkbox from the map, so recycled cells show the state of
 * the item they now hold. setValues presets entries to true.
 */
package com.zenravel.client.android.mobyk.accessory.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravel.client.android.mobyk.accessory.view.MultiComboBoxListCellView;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiComboBoxListAdapter extends BaseAdapter implements ComboBoxAdapterInteface {
	ReferentielVo referentiel;

	private Map<String,Boolean>     selected  = new HashMap<String,Boolean>();
	
	private Activity activity;

	public MultiComboBoxListAdapter(Activity activity, ReferentielVo referentiel) {
		super();
		this.activity = activity;
		this.referentiel = referentiel;
	}

	@Override
	public int getCount() {
		// No blank leading row here, unlike the single-choice adapter, and referentiel is read
		// without a null check.
		return (referentiel.count());
	}

	@Override
	public ItemReferentielVo getItem(int position) {
		return referentiel.getItemInRow(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MultiComboBoxListCellView cell = (MultiComboBoxListCellView)convertView;
		ItemReferentielVo item = referentiel.getItemInRow(position);

		if (convertView==null) {
			cell = new MultiComboBoxListCellView(activity);
			// The uid is read from the view at click time, so a recycled cell toggles the item it
			// currently shows.
			cell.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					checkedCell((MultiComboBoxListCellView)v);
				}
			});
		}

		cell.updateContent(item, false);
		boolean checked = false;
		// A missing key and a false value both leave the box unchecked.
		if(selected.get(cell.getCellUid())!=null && selected.get(cell.getCellUid()))
			checked = true;
		cell.checked(checked);

		return cell;
	}
	
	private void checkedCell(MultiComboBoxListCellView cell){
		// Absent or false becomes true, true becomes false; unchecked entries stay in the map as
		// false, so readers must check the value, not just the key.
		boolean value = true;
		if(selected.get(cell.getCellUid())!=null && selected.get(cell.getCellUid()))
			value = false;
		selected.put(cell.getCellUid(), value);
		cell.checked(value);
	}

	@Override
	public Map<String, Boolean> getSelectedValues(){
		return selected;
	}

	public void setValues(ArrayList<ItemReferentielVo> values) {
		for(ItemReferentielVo item:values){
			selected.put(item.getUid(),true);
		}
		notifyDataSetChanged();
	}
}
