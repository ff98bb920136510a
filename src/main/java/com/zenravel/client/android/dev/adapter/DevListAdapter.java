/*
 * Adapter over a public list that callers replace directly. Each row is a DevListCellView that
 * shows the item's name and date, and it is created at the height set beforehand or reused when
 * the list hands back a recycled view.
 */
package com.zenravel.client.android.dev.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zenravel.client.android.dev.view.DevListCellView;
import com.zenravel.client.android.mobyk.object.api.DevItemInterface;

import java.util.List;

/**
 * One DevListCellView row, with name and date, per application or snapshot of data; no row while
 * data is null.
 */
public class DevListAdapter extends BaseAdapter {

	/**
	 * Read on every call. After replacing it, the caller has to call notifyDataSetChanged for the
	 * rows to refresh.
	 */
	public List<? extends DevItemInterface> data;

	private final Context context;
	private int height;

	public DevListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only cells created after this call get the new height; recycled cells keep the height they
	 * were built with.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public DevItemInterface getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast expects every recycled view to come from this adapter.
		DevListCellView cell = (DevListCellView) convertView;
		if (cell == null) {
			cell = new DevListCellView(context);
			// If setHeight was never called, the rows are 0 pixels high.
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height));
		}
		cell.title.setText(getItem(position).getName());
		cell.date.setText(getItem(position).getDate());
		return cell;
	}
}
