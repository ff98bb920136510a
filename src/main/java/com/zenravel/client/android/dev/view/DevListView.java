/*
 * Abstract base for dev screens that show a header bar with a refresh button above a scrolling
 * list. Nothing is built in the constructor. draw creates the header, the refresh button, the list
 * and its DevListAdapter, so listV and adapter stay null until it runs. Subclasses decide what
 * refresh and a row tap do through selectRefresh and selectCell.
 */
package com.zenravel.client.android.dev.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.dev.adapter.DevListAdapter;
import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public abstract class DevListView extends RelativeLayout {

	protected ListView listV;
	/**
	 * Created in draw and null before that.
	 */
	protected DevListAdapter adapter;

	public DevListView(Context context) {
		super(context);
	}
	
	public void draw() {
		
		// --- HEADER
		ImageView header = new ImageView(getContext());
		header.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dev_header));
		int heightHeader = SizeUtils.getOptimalHeight(getContext(), 44);
		// The header spans the base screen width scaled through SizeUtils and is 44 scaled units
		// tall. The list below starts at this height.
		LayoutParams params0 = new LayoutParams(SizeUtils.getOptimalWidth(getContext(), MobyKActivity.BASE_SCREEN_WIDTH), heightHeader);
		params0.topMargin = 0;
		addView(header, params0);
				
		// --- REFRESH
		Button refreshB = new Button(getContext());
		LayoutParams params3 = new LayoutParams(SizeUtils.getOptimalWidth(getContext(), 44), SizeUtils.getOptimalHeight(getContext(), 35));
		params3.topMargin = SizeUtils.getOptimalHeight(getContext(), 5);
		params3.leftMargin = SizeUtils.getOptimalWidth(getContext(), 270);
		
		BitmapDrawable offRef = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.dev_button_black_carre));
		BitmapDrawable onRef = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.dev_button_refresh_on));
		
		StateListDrawable statesRefresh = new StateListDrawable();
				
		refreshB.setEnabled(true);
		refreshB.setFocusableInTouchMode(false);
		refreshB.setFocusable(false);		
		
		// The pressed entry must come first, because the first matching entry wins and the empty
		// set matches every state.
		statesRefresh.addState(new int[] {android.R.attr.state_pressed}, onRef);
		statesRefresh.addState(new int[] { }, offRef);
		
		CompatibilityUtils.setDrawable(refreshB, statesRefresh);

		refreshB.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				selectRefresh();
			}
		});
		
		BitmapDrawable refreshArrowDr = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.refresh_arrow));
		float ratio = ((float) refreshArrowDr.getBitmap().getWidth()) / refreshArrowDr.getBitmap().getHeight();
		// Integer arithmetic: a scaled height of 69 gives 138 / 3 = 46. The arrow width is 46
		// times the bitmap's width-to-height ratio, and a top padding of (69 - 46) / 2 = 11
		// centres it in the button.
		float heightIc = SizeUtils.getOptimalHeight(getContext(), 35)*2/3;
		refreshArrowDr.setBounds(0,0, (int)(heightIc*ratio), (int)heightIc);
		
		refreshB.setCompoundDrawables(null, refreshArrowDr, null, null);
		refreshB.setPadding(0, (int) ((SizeUtils.getOptimalHeight(getContext(), 35) - heightIc)/2), 0, 0);

		addView(refreshB, params3);
		
		// --- LIST
		LayoutParams params = new LayoutParams(SizeUtils.getOptimalWidth(getContext(), 44), SizeUtils.getOptimalHeight(getContext(), 35));
		params.topMargin = SizeUtils.getOptimalHeight(getContext(), 5);
		params.leftMargin = SizeUtils.getOptimalWidth(getContext(), 225);
		
		listV = new ListView(getContext());
		// Fills the screen height less the header and starts at the header's height, so the list
		// sits right under it without overlap.
		LayoutParams paramsListV = new LayoutParams(LayoutParams.FILL_PARENT, SizeUtils.getScreenHeight(getContext()) - heightHeader);
		paramsListV.topMargin = heightHeader;
		
		adapter = new DevListAdapter(getContext());
		// Each row is 70 scaled units tall.
		adapter.setHeight(SizeUtils.getOptimalHeight(getContext(), 70));
		
		listV.setAdapter(adapter);
		
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Forwards the raw row position, which the subclass maps to its own data.
				selectCell(position);
			}
			
		});

		addView(listV, paramsListV);
	}
	
	protected abstract void selectRefresh();
	protected abstract void selectCell(int position);
}
