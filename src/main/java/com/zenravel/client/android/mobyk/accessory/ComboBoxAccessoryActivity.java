/*
 * Shows a referentiel's items as a selectable list inside the AccessoryActivity frame. The
 * referentiel, the multi-choice and required flags, and any preselected items are read from the
 * launching intent. A multi-choice adapter or a single-choice adapter is then chosen. On exit,
 * getResults turns the adapter's uid-to-boolean selection map back into the referentiel's items.
 */
package com.zenravel.client.android.mobyk.accessory;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.accessory.adapter.ComboBoxAdapterInteface;
import com.zenravel.client.android.mobyk.accessory.adapter.ComboBoxListAdapter;
import com.zenravel.client.android.mobyk.accessory.adapter.MultiComboBoxListAdapter;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import java.util.ArrayList;
import java.util.Map;

public class ComboBoxAccessoryActivity extends AccessoryActivity {

	private ListView list;
	/**
	 * The referentiel being shown; both adapters are built from it and getResults looks items up
	 * in it by uid.
	 */
	private ReferentielVo value;
	private ComboBoxAdapterInteface listAdapter;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Both flags default to false when the caller leaves them out, which gives a
		// single-choice, not-required list.
		boolean isMulti = getIntent().getBooleanExtra(
				INTENT_EXTRA_IS_MULTI_CHOICE, false);
		boolean isRequired = getIntent().getBooleanExtra(
				INTENT_EXTRA_IS_REQUIRED, false);

		layout.setBackgroundColor(Color.parseColor("#33B5E5"));

		list = new ListView(this);
		list.setBackgroundColor(Color.parseColor("#F5F5F5"));
		list.setCacheColorHint(Color.parseColor("#F5F5F5"));

		// Must run before either adapter is created, because each adapter constructor receives
		// value.
		setReferentiel((ReferentielVo) getIntent().getParcelableExtra(
				INTENT_EXTRA_REFERENTIEL));

		if (isMulti) {
			listAdapter = new MultiComboBoxListAdapter(this, value);
			list.setAdapter(listAdapter);

			ArrayList<ItemReferentielVo> values = getIntent()
					.getParcelableArrayListExtra(INTENT_EXTRA_VALUES);
			// Preselection applies only to multi-choice mode, and only when the caller passed a
			// list of items.
			if (values != null) {
				((MultiComboBoxListAdapter) list.getAdapter()).setValues(values);
			}
		} else {
			// The required flag reaches only the single-choice adapter; the multi-choice branch
			// ignores it.
			listAdapter = new ComboBoxListAdapter(this, value,
					isRequired);
			list.setAdapter(listAdapter);

		}

		RelativeLayout.LayoutParams listPrm = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		listPrm.topMargin = SizeUtils.getOptimalHeight(this,
				SizeUtils.getOptimalHeight(this, 2));
		listPrm.bottomMargin = SizeUtils.getOptimalHeight(this,
				SizeUtils.getOptimalHeight(this, 2));

		layout.addView(list, listPrm);

	}

	protected ReferentielVo getReferentiel() {
		return value;
	}

	protected void setReferentiel(ReferentielVo value) {
		this.value = value;
	}

	@Override
	protected ArrayList<Parcelable> getResults() {
		// This local list shadows the ListView field of the same name inside this method.
		ArrayList<Parcelable> list = new ArrayList<Parcelable>();

		// Only uids mapped to true are kept, and the result follows the map's key order, so the
		// output order depends on the map type the adapter returns.
		Map<String, Boolean> values = listAdapter.getSelectedValues();
		for (String uid : values.keySet()) {
			if (values.get(uid)) {
				list.add(value.getItemByUid(uid));
			}
		}
		return list;
	}
}
