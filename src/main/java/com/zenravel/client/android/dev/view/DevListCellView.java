/*
 * Fixed layout for one row of the dev list: a cell background bitmap, an orange dot at the left,
 * an arrow at the right, and a title line above a date line, both in white. Every offset and size
 * is passed through SizeUtils before use. Title and date are public, so callers set their text
 * directly, and nothing here fills them.
 */
package com.zenravel.client.android.dev.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class DevListCellView extends RelativeLayout {

	public TextView title;
	public TextView date;
		
    public DevListCellView(Context context) {
        super(context);

        CompatibilityUtils.setDrawable(this, new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.dev_cell)));

        ImageView fleche = new ImageView(context);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.topMargin = SizeUtils.getOptimalHeight(context, 26);
		// The arrow sits near the right edge at 297 scaled units and the dot at 15 on the left.
		// Both keep their bitmap's own size through WRAP_CONTENT.
		params1.leftMargin = SizeUtils.getOptimalWidth(context, 297);
		fleche.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dev_cell_arrow));
		addView(fleche, params1);
		
        ImageView point = new ImageView(context);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.topMargin = SizeUtils.getOptimalHeight(context, 27);
		params2.leftMargin = SizeUtils.getOptimalWidth(context, 15);
		point.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dev_cell_point_orange));
		addView(point, params2);
		
		// date
		date = new TextView(context);
		LayoutParams params4 = new LayoutParams(SizeUtils.getOptimalWidth(context, 290), SizeUtils.getOptimalWidth(context, 18));
		params4.leftMargin = SizeUtils.getOptimalWidth(context, 25);        
		params4.topMargin = SizeUtils.getOptimalHeight(context, 40);  
		date.setTypeface(FontUtils.getFont(context, "MyriadPro-Regular"));
		date.setTextSize(15);
		date.setTextColor(Color.WHITE);
        date.setId(138);
		addView(date, params4);        
		
		// The title sits at top 17, above the date at top 40. Both start 25 from the left, just
		// right of the dot, and are 290 wide.
		title = new TextView(context);
		LayoutParams params3 = new LayoutParams(SizeUtils.getOptimalWidth(context, 290), SizeUtils.getOptimalWidth(context, 25));
		params3.leftMargin = SizeUtils.getOptimalWidth(context, 25);        
		params3.topMargin = SizeUtils.getOptimalHeight(context, 17);  
		title.setTypeface(FontUtils.getFont(context, "MyriadPro-Semibold"));
		title.setTextSize(21);
		title.setTextColor(Color.WHITE);
        title.setId(69);
		addView(title, params3);        
    }    
}
