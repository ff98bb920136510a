/*
 * Feeds a list of four fixed server choices to a list view, each row a ChooseServerListCellView
 * showing the server's name. Row positions 0 to 3 map to EUROPE, AMERICAS, BETA and DEV through
 * getServerType, which both the shown name and the saved choice use. Tapping a row highlights it,
 * saves that server type through PreferenceUtils and asks the activity to end the choice.
 */
package com.zenravel.client.android.dev.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravel.client.android.dev.activity.ChooseServerActivity;
import com.zenravel.client.android.dev.view.ChooseServerListCellView;
import com.zenravel.client.android.mobyk.enums.ServerType;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;

public class ChooseServerListAdapter  extends BaseAdapter {

	/**
	 * Must match the cases in getServerType; a larger count would show extra EUROPE rows through
	 * its default branch.
	 */
	private static final int COUNT_TOTAL = 4;
	
	private ChooseServerActivity activity;
	
	public ChooseServerListAdapter(ChooseServerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return COUNT_TOTAL;
	}

	private String getServerName(int num) {
		return getServerType(num).getName();
	}
	
	private ServerType getServerType(int position) {
		ServerType server;
		switch (position) {
		case 0 : 
			server = ServerType.EUROPE;
			break;
		case 1 : 
			server = ServerType.AMERICAS;
			break;
		case 2 : 
			server = ServerType.BETA;
			break;
		case 3 : 
			server = ServerType.DEV;
			break;
		// Any position outside 0 to 3 falls back to EUROPE rather than failing.
		default: 
			server = ServerType.EUROPE;
			break;
		}
		return server;
	}
	
	@Override
	public String getItem(int position) {
		return getServerName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	// Reuses the recycled cell when one is given; the cast assumes every recycled view came
    	// from this adapter.
    	ChooseServerListCellView cell = (ChooseServerListCellView)convertView;
        if (cell == null) {
        	cell = new ChooseServerListCellView(activity);
        }
        // Set on every call, so a reused cell saves the server of the row it now shows.
        cell.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		v.setBackgroundColor(Color.parseColor("#33B5E5"));
				PreferenceUtils.saveServerId(activity, getServerType(position));
				activity.terminateChoice();
        	}
        });
        if (position >= 0) {
        	String serverName = getItem(position);
        	cell.updateContent(position, serverName, false);
        } else {
        	cell.clearContent();
        }
        return cell;
	}

}
