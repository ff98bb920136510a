/*
 * A single list row holding one black text label for a server name, which also remembers the row
 * position it shows, or -1 when empty.
 */
package com.zenravel.client.android.dev.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class ChooseServerListCellView  extends RelativeLayout {

	private int position;
	
	protected TextView name;
	
	public ChooseServerListCellView(Context context) {
		super(context);
        setMinimumHeight(90);
        
        position = -1;
        
        name = new TextView(getContext());
        name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        name.setTextColor(Color.BLACK);
        name.setSingleLine(true);
        name.setTextSize(24);
        name.setTypeface(Typeface.DEFAULT);
        
        LayoutParams params = new LayoutParams((int) (SizeUtils.getScreenWidth(getContext()) * 0.8), 90);
        addView(name, params);
        
	}
	
    public void updateContent(int position, String serverName, boolean selected) {
    	// The text is set only when the position changes, so updating a cell with its own position
    	// again leaves the text as it is. clearContent resets the position to -1, so the next
    	// update always writes.
    	if (this.position != position) {
    		this.position = position;
    	
    		name.setText(serverName);
    	}
    }
    
    public int getCellUid() {
    	return this.position;
    }
    
    public void clearContent() {
    	this.position = -1;
    	
    	name.setText("");
    }
}
