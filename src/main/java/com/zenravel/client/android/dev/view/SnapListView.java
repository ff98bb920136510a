/*
 * A DevListView that shows snapshots. Refresh and cell taps are forwarded to the hosting
 * DevSnapshotActivity, and the list content is swapped in through updateSnapshots.
 */
package com.zenravel.client.android.dev.view;

import android.content.Context;

import com.zenravel.client.android.dev.activity.DevSnapshotActivity;
import com.zenravel.client.android.mobyk.object.applications.SnapshotVo;

import java.util.ArrayList;

public class SnapListView extends DevListView {

	public SnapListView(Context context) {
		super(context);
	}

	/**
	 * The cast means this view must be created with a DevSnapshotActivity context.
	 */
	public DevSnapshotActivity getDevRoot() {
		return (DevSnapshotActivity) getContext();
	}

	@Override
	protected void selectRefresh() {
		getDevRoot().refresh();
	}

	/**
	 * Replaces the adapter's list with the given reference and tells the list to redraw its rows.
	 */
	public void updateSnapshots(ArrayList<SnapshotVo> data) {
		adapter.data = data;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void selectCell(int index) {
		// The row index is used directly to look up the adapter data, and only the snapshot's uid
		// is passed on.
		getDevRoot().selectSnap(((SnapshotVo) adapter.data.get(index)).getUid());
	}
}
