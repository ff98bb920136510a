/*
 * Fills the secondary info screen with the terms-of-use text. After the parent draw() runs, it
 * sets the title and places a scrolling multi-line label just below the bar.
 */
package com.zenravel.client.android.dev.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class TermOfUseView extends InfoSecondaryView {

	public TermOfUseView(Context context) {
		super(context);
	}

	@Override
	public void draw() {
		// Runs first because titleLabel and bar are used right after it.
		super.draw();
		titleLabel.setText(R.string.terms_of_use);

		ScrollView scroll = new ScrollView(getContext());
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Starts the scroll area at the bar's layout height so the text is not hidden behind the
		// bar. This depends on the bar having a fixed height in its layout params.
		l.topMargin = bar.getLayoutParams().height;
		this.addView(scroll, l);

		// ScrollView takes a single child, so the label is wrapped in this layout.
		RelativeLayout outerland = new RelativeLayout(getContext());
		l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scroll.addView(outerland, l);
		TextView label = new TextView(this.getContext());
		l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Insets the text by 15 design units on the left and right and 20 on the top and bottom,
		// each scaled separately for width and height.
		label.setPadding(SizeUtils.getOptimalWidth(getContext(), 15), SizeUtils.getOptimalHeight(getContext(), 20), SizeUtils.getOptimalWidth(getContext(), 15), SizeUtils.getOptimalHeight(getContext(), 20));
		label.setText(R.string.terms_of_use_desc);
		label.setBackgroundColor(Color.TRANSPARENT);
		label.setTextColor(Color.parseColor("#cbcbcb"));
		label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// Lets the long description wrap across many lines inside the scroll area.
		label.setSingleLine(false);
		label.setTextSize(12);
		label.setTypeface(FontUtils.getFont(getContext(), "TitilliumText22L-Regular"));

		outerland.addView(label, l);

	}

}
