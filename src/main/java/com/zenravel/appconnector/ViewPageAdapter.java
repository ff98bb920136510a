/*
 * Supplies the pages of a ViewPager from the connector list returned by ModelFactory.createModel,
 * one page per entry. Each page is inflated from item_adapter and filled with the entry's name,
 * app id and con uid, and the page view itself serves as the pager's key object.
 */
package com.zenravel.appconnector;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

@TargetApi(14)
public class ViewPageAdapter extends PagerAdapter {

	/**
	 * Loaded once in the constructor; the page count and each page position index straight into
	 * this list.
	 */
	private List<ConnectorModel> model;

	public ViewPageAdapter() {
		this.model = ModelFactory.createModel();
	}

	@Override
	public int getCount() {
		return this.model.size();
	}

	/**
	 * This identity test works because instantiateItem returns the inflated page view as its key,
	 * so a page matches only its own object.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(final View collection, final int position) {
		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_adapter, null);
		TextView textViewAppName = (TextView) view
				.findViewById(R.id.textViewAppName);
		TextView textTextViewAppIdValue = (TextView) view
				.findViewById(R.id.TextViewAppIdValue);
		TextView textViewConUidValue = (TextView) view
				.findViewById(R.id.textViewConUidValue);
		TextView textViewResult =(TextView) view
				.findViewById(R.id.textViewResult);
		// Gives each page's result view a distinct tag, for example item2 at position 2.
		textViewResult.setTag("item" + position );

		ConnectorModel model = this.model.get(position);
		textViewAppName.setText(model.getName());
		// Concatenating with an empty string passes the app id to setText as a String.
		textTextViewAppIdValue.setText(model.getAppid() + "");
		textViewConUidValue.setText(model.getConUid());
		
		((ViewPager) collection).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Returning null means the adapter keeps no state of its own when the pager saves and
	 * restores.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	public ConnectorModel getConnector(int position) {
		return this.model.get(position);
	}

}
