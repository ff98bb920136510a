/*
 * Supplies text rows for an autocomplete list from a JSON array of strings, and broadcasts the
 * chosen string when a row is tapped. setArray swaps in the array and triggers a redraw. getView
 * builds or reuses a TextView for each row, and its click listener hands the row text to
 * doBroadcast.
 */
package com.zenravel.client.android.mobyk.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoCompleteListAdapter extends BaseAdapter {

	private JSONArray list;
	private Context context;

	public AutoCompleteListAdapter( Context context ) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array, as before the first setArray call, gives an empty list rather than an
		// error.
		return list!=null ? list.length() : 0;
	}

	@Override
	public String getItem(int position) {
		if (list != null) {
			try {
				// If getString throws, the JSONException is only logged and the method falls
				// through to return null.
				return list.getString(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if ( v == null ) {
			// A recycled view skips this setup, so the height, gravity, text size and padding are
			// applied once per TextView.
			v = new TextView(context);
			( (TextView)v ).setMinHeight(SizeUtils.getOptimalHeight( context, 45 ) );
			( (TextView)v ).setGravity( Gravity.CENTER_VERTICAL );
			( (TextView)v ).setTextSize( (float) 16 );
			( (TextView)v ).setPadding(SizeUtils.getOptimalHeight( context, 5 ),0,0,0);
		}

		if ( list != null ) {
			try {
				( (TextView)v ).setText( list.getString( position ) );
				( (TextView)v ).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doBroadcast(((TextView) v).getText().toString());
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	public void setArray( JSONArray list ) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	protected void doBroadcast( String selected)
	{
		// Any receiver registered for this action gets the tapped text in the
		// STRING_SELECTED_EXTRA extra.
		Intent i = new Intent( "mobydwarf.intent.action.SELECT_AUTOCOMPLETE_STRING" );
		i.putExtra	( "STRING_SELECTED_EXTRA", selected );
		context.sendBroadcast(i);
	}

}
