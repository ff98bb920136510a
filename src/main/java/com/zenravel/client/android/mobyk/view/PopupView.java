/*
 * Base popup frame on a light grey background, with a centred single-line title strip, a small
 * icon slot at the top-left and a thin blue divider under the title. Subclasses add their content
 * below the divider and fill the header through the public title and iconPopup fields.
 */
package com.zenravel.client.android.mobyk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class PopupView extends RelativeLayout{

    public ImageView iconPopup;
    public TextView title;

    public PopupView(Context context){
        this(context, 290, 290,false);
    }

    public PopupView(Context context, int widthContainer, int heightContainer,boolean hasIcon) {
        super(context);

        this.setBackgroundColor(Color.parseColor("#F5F5F5"));
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.getOptimalHeight(this.getContext(), 45));
        
        // With an icon, the title shifts right by 40 units so it clears the 35-unit icon placed 5
        // units in.
        if(hasIcon) {
        	params.leftMargin = SizeUtils.getOptimalWidth(getContext(), 40);
        }
        
        title = new TextView(getContext());
    	title.setTextColor(Color.parseColor("#33B5E5"));
        title.setSingleLine(true);
        title.setTextSize(24);        
        title.setTypeface(Typeface.DEFAULT);
        title.setGravity(Gravity.CENTER);
        addView(title, params);
        
        // The icon view is added whatever the value of hasIcon, and no image is set here; callers
        // supply one through the public field.
        iconPopup = new ImageView(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(this.getContext(), 35),SizeUtils.getOptimalHeight(this.getContext(), 35));
        params1.topMargin = SizeUtils.getOptimalHeight(this.getContext(), 5);
        params1.leftMargin = SizeUtils.getOptimalWidth(this.getContext(), 5);
        addView(iconPopup, params1);
        
        View line =new View(getContext());
        line.setBackgroundColor(Color.parseColor("#33B5E5"));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SizeUtils.getOptimalHeight(this.getContext(), 2));
        // The top margin equals the title height, so the 2-unit divider sits directly under the
        // 45-unit title strip.
        params2.topMargin = SizeUtils.getOptimalHeight(this.getContext(), 45);
        addView(line, params2);

    }

}
