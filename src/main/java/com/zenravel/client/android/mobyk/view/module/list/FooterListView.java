/*
 * A footer view for list screens that places one "Load more result" text label in a relative
 * layout at wrap-content size.
 */
package com.zenravel.client.android.mobyk.view.module.list;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FooterListView extends RelativeLayout {

    TextView loadMoreResult;

    /**
     * Builds the label and adds it as the only child, so the footer shows fixed text from
     * construction on.
     */
    public FooterListView(Context context) {
        super(context);
        TextView loadMoreResult = new TextView(context);
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadMoreResult.setText("Load more result");
        addView(loadMoreResult, params);
    }

    public void setState(boolean is) {

    }

}
