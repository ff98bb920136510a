/*
 * Shows the privacy policy text in a scrollable area beneath the title bar that
 * InfoSecondaryView.draw() provides. The text sits inside a RelativeLayout that is the
 * ScrollView's only child. The scroll area is offset by the bar's layout-param height, so it
 * starts right under the bar.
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

public class PrivacyPolicyView extends InfoSecondaryView {

    public PrivacyPolicyView(Context context) {
        super(context);
    }

    @Override
    public void draw() {
        // Must come first, because titleLabel and bar are used immediately after it.
        super.draw();
        titleLabel.setText(R.string.privacy_policy);

        ScrollView scroll = new ScrollView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Uses the bar's layout-param height as the offset, so the bar must already have params
        // with a fixed height.
        params.topMargin = bar.getLayoutParams().height;
        addView(scroll, params);

        RelativeLayout outerland = new RelativeLayout(getContext());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A ScrollView holds a single direct child, so the text goes inside this wrapper layout.
        scroll.addView(outerland, params);

        TextView lab = new TextView(getContext());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Pads the text by 15 scaled units left and right and 20 top and bottom.
        lab.setPadding(SizeUtils.getOptimalWidth(getContext(), 15),
                SizeUtils.getOptimalHeight(getContext(), 20),
                SizeUtils.getOptimalWidth(getContext(), 15),
                SizeUtils.getOptimalHeight(getContext(), 20));

        lab.setText(R.string.privacy_policy_desc);
        lab.setBackgroundColor(0);
        lab.setTextColor(Color.parseColor("#cbcbcb"));
        lab.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lab.setSingleLine(false);
        lab.setTextSize(12f);
        lab.setTypeface(FontUtils.getFont(getContext(), "TitilliumText22L-Regular"));
        outerland.addView(lab, params);
    }
}
