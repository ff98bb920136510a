/*
 * Base activity for picker screens. onCreate makes a RelativeLayout the content view, and its size
 * comes from the two overridable size methods. Subclasses add their widgets to layout after
 * calling super.onCreate and supply getResults. validate() wraps those results in an intent under
 * INTENT_EXTRA_RESULT with RESULT_OK. Both back navigation and terminateChoice call validate
 * before the activity closes, so both ways out return the current results.
 */
package com.zenravel.client.android.mobyk.accessory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

import java.util.ArrayList;

public abstract class AccessoryActivity extends FragmentActivity {

	/**
	 * Created in onCreate; subclasses can use it only after super.onCreate has run.
	 */
	protected RelativeLayout layout;

	public static final String INTENT_EXTRA_REFERENTIEL = "accessory_referentiel";
	public static final String INTENT_EXTRA_VALUES = "referentiel_values";
	public static final String INTENT_EXTRA_RESULT = "referentiel_result";
	public static final String INTENT_EXTRA_PARCELABLE_PARAMS_1 = "parcelableParams1";
	public static final String INTENT_EXTRA_PARCELABLE_PARAMS_2 = "parcelableParams2";
	public static final String INTENT_EXTRA_STRING_PARAMS_1 = "stringParams1";
	public static final String INTENT_EXTRA_IS_MULTI_CHOICE = "multi";
	public static final String INTENT_EXTRA_IS_REQUIRED = "required";

	public final static int ACTIVITY_REQUEST_CODE = 0x43;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		layout = new RelativeLayout(this);

		// By default both sizes are 80% of the screen width, so the content is square: on a
		// 1080-pixel-wide screen it is 864 by 864.
		setContentView(layout, new RelativeLayout.LayoutParams(getWidthLayout(), getHeightLayout()));

	}

	protected int getWidthLayout() {
		return (int) (SizeUtils.getScreenWidth(this) * 0.8);
	}

	protected int getHeightLayout() {
		return (int) (SizeUtils.getScreenWidth(this) * 0.8);
	}

	protected abstract ArrayList<Parcelable> getResults();

	public void validate() {
		Intent data = new Intent();
		// The list from getResults is stored under INTENT_EXTRA_RESULT for the caller's
		// onActivityResult.
		data.putParcelableArrayListExtra(INTENT_EXTRA_RESULT, getResults());
		setResult(Activity.RESULT_OK, data);
	}

	@Override
	public void onBackPressed() {
		// Must come before super.onBackPressed, which finishes the activity, so the result is
		// already set when it closes.
		validate();
		super.onBackPressed();
	}

	/**
	 * Same as back navigation, but callable from the subclass's own controls.
	 */
	public void terminateChoice() {
		validate();
		finish();
	}
}
