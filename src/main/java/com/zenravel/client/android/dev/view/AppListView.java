/*
 * Application list screen for the dev activity, adding info and logout buttons to the header,
 * refresh button and list that DevListView builds. Every action goes to the DevActivity reached by
 * casting the context. draw must run before updateApplications or selectCell, because the adapter
 * they use is created in the parent's draw.
 */
package com.zenravel.client.android.dev.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;

import com.zenravel.client.android.dev.activity.DevActivity;
import com.zenravel.client.android.dev.activity.DevInfoActivity;
import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.object.applications.ApplicationVo;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import java.util.ArrayList;

public class AppListView extends DevListView {
	
	protected static final String TAG = "AppListView";
	
	public DevActivity getDevRoot() {
		// Throws ClassCastException if the view was built with any context other than a
		// DevActivity.
		return (DevActivity) getContext();
	}
		
	public AppListView(Context context) {
		super(context);
	}
	
	@Override 
	public void draw() {
		// Runs first so the header exists and the buttons added below are drawn on top of it.
		super.draw();
		
		// --- INFO
		Button infoB = new Button(getContext());
		LayoutParams paramsI = new LayoutParams(SizeUtils.getOptimalWidth(getContext(), 44), SizeUtils.getOptimalHeight(getContext(), 35));
		paramsI.topMargin = SizeUtils.getOptimalHeight(getContext(), 5);
		// Left 225 plus width 44 ends at 269 scaled units, just left of the refresh button that
		// the parent places at 270.
		paramsI.leftMargin = SizeUtils.getOptimalWidth(getContext(), 225);

		infoB.setEnabled(true);
		infoB.setFocusableInTouchMode(false);
		infoB.setFocusable(false);
		infoB.setPadding(5, 0, 0, 0);
		infoB.setPadding(5, 0, 0, 0);
		infoB.setTextSize(16);
		infoB.setTextColor(Color.WHITE);
		infoB.setTypeface(FontUtils.getFont(getContext(), "MyriadPro-Semibold"));
		
		// Clears the background drawable and makes it transparent, so only the icon shows.
		CompatibilityUtils.setDrawable(infoB, null);
		infoB.setBackgroundColor(Color.TRANSPARENT);
		
		infoB.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getContext(), DevInfoActivity.class);
				getContext().startActivity(i);
			}
		});
		
		BitmapDrawable info = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.info_icon));
		float ratioInfo = ((float) info.getBitmap().getWidth()) / info.getBitmap().getHeight();
		// The icon is two thirds of the scaled button height in integer arithmetic: a scaled
		// height of 69 gives 138 / 3 = 46. The width follows the bitmap's aspect ratio, and a top
		// padding of (69 - 46) / 2 = 11 centres the icon vertically.
		float heightIcInf = SizeUtils.getOptimalHeight(getContext(), 35)*2/3;
		float widthIcInf = ratioInfo * heightIcInf;
		infoB.setPadding(0, (int) ((SizeUtils.getOptimalHeight(getContext(), 35) - heightIcInf) / 2), 0, 0);
		
		info.setBounds(0,0, (int)widthIcInf, (int)heightIcInf);
		infoB.setCompoundDrawables(null, info, null, null);
		
		addView(infoB, paramsI);
		
		// --- LOGOUT
		Button logoutB = new Button(getContext());
		LayoutParams paramsL = new LayoutParams(SizeUtils.getOptimalWidth(getContext(), 70), SizeUtils.getOptimalHeight(getContext(), 35));
		paramsL.topMargin = SizeUtils.getOptimalHeight(getContext(), 5);
		paramsL.leftMargin = SizeUtils.getOptimalWidth(getContext(), 10);
		
		BitmapDrawable off2 = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.dev_button_black));
		BitmapDrawable on2 = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.dev_button_black_on));
		
		StateListDrawable states2 = new StateListDrawable();
		
		logoutB.setEnabled(true);
		logoutB.setFocusableInTouchMode(false);
		logoutB.setFocusable(false);
		logoutB.setPadding(5, 0, 0, 0);
		logoutB.setTextSize(16);
		logoutB.setTextColor(Color.WHITE);
		logoutB.setTypeface(FontUtils.getFont(getContext(), "MyriadPro-Semibold"));
		logoutB.setText(R.string.logout);
		
		// Pressed entry first, since the first matching entry wins and the empty set matches every
		// state.
		states2.addState(new int[] {android.R.attr.state_pressed}, on2);
		states2.addState(new int[] { }, off2);
		
		CompatibilityUtils.setDrawable(logoutB, states2);
		
		logoutB.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				selectLogout();
			}
		});
		
		addView(logoutB, paramsL);
	}
	
	@Override
	protected void selectRefresh() {
		getDevRoot().refresh();
	}
	
	protected void selectLogout() {
		getDevRoot().logout();
	}
		
	public void updateApplications(ArrayList<ApplicationVo> applicationList) {
		// The adapter keeps a reference to this same list object, and the notify call makes the
		// list redraw its rows.
		adapter.data = applicationList;
		adapter.notifyDataSetChanged();
	}
			
	@SuppressWarnings("unchecked")
	@Override
	protected void selectCell(int position) {
		// The position comes straight from the list click, so it indexes the list set by
		// updateApplications. The cast assumes every element is an ApplicationVo.
		getDevRoot().selectApp(((ApplicationVo)adapter.data.get(position)).getUid());
	}
	
}
