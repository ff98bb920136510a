/*
 * Feeds a single-choice list of referentiel items to a list view, with an extra leading "Tout" row
 * when the choice is not required. Tapping a row highlights it, replaces the selection map with
 * that row's uid and then asks the activity to end the choice. The map is read through
 * getSelectedValues and can be preset with setValues.
 */
package com.zenravel.client.android.mobyk.accessory.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravel.client.android.mobyk.accessory.AccessoryActivity;
import com.zenravel.client.android.mobyk.accessory.view.ComboBoxListCellView;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ComboBoxListAdapter extends BaseAdapter implements ComboBoxAdapterInteface {
	ReferentielVo referentiel;

	private AccessoryActivity       activity;
	private Map<String,Boolean>     selected  = new HashMap<String,Boolean>();
	
	boolean isRequired;

	public ComboBoxListAdapter(AccessoryActivity activity, ReferentielVo referentiel, boolean isRequired) {
		super();
		this.activity = activity;
		this.referentiel = referentiel;
		this.isRequired = isRequired;
	}

	@Override
	public int getCount() {
		// A non-required list shows one extra blank row at position 0, so 5 items give 6 rows; a
		// null referentiel gives 0 rows.
		return ((referentiel != null)?((!isRequired)?(referentiel.count()+1):(referentiel.count())):0);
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
		ComboBoxListCellView cell = (ComboBoxListCellView)convertView;
		
		// The listener is attached only when a cell is created, because recycled cells keep it.
		if (convertView==null) {
			cell = new ComboBoxListCellView(activity);
			cell.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					v.setBackgroundColor(Color.parseColor("#33B5E5"));
					checkedCell((ComboBoxListCellView)v);
					activity.terminateChoice();
				}});
		} 

		// Since && binds tighter, this reads (position>0 && !isRequired) || isRequired, so only
		// row 0 of a non-required list is cleared; otherwise the index shifts down by one, so row
		// 3 shows item 2.
		if(position>0 && !isRequired || isRequired){
			cell.updateContent(referentiel.getItemInRow((!isRequired?(position-1):(position))), false);
		}else{
			cell.clearContent();
		}

		return cell;
	}
	
	private void checkedCell(ComboBoxListCellView cell){
		// Clearing first keeps at most one uid selected; the "Tout" row has a null uid, so
		// choosing it leaves the map empty.
		selected.clear();
		if(cell.getCellUid()!=null)
			selected.put(cell.getCellUid(),true);
	}

	@Override
	public Map<String, Boolean> getSelectedValues(){
		return selected;
	}

	/**
	 * Adds the given uids to the selection without clearing what is already there.
	 */
	public void setValues(ArrayList<ItemReferentielVo> values) {
		for(ItemReferentielVo item:values){
			selected.put(item.getUid(),true);
		}
		notifyDataSetChanged();
	}
}
