package com.zenravel.client.android.mobyk.view.module.list;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.view.module.MobyKAdapterView;

import java.util.ArrayList;
import java.util.List;

public class GridRowView extends RelativeLayout {

    List<MobyKAdapterView> gridRow;

    public GridRowView(Context context) {
        this(context, 0, 0, 0);
    }

    /**
     * Cells are absolutely placed side by side using left margins, all with the same width and
     * height.
     */
    public GridRowView(Context context, int widthRow, int heightRow, int nbColumns) {
        super(context);
        // For example, a 322 px row split into 3 gives 107 px cells, leaves 1 px over, and shifts
        // every cell by 1.
        int widthCell = widthRow / nbColumns;
        int margin = widthRow%nbColumns%2; // shift for the pixels left over by splitting the row width into equal cells
        gridRow = new ArrayList<MobyKAdapterView>();
        for(int i=0; i<nbColumns; i++) {
            MobyKAdapterView cell = new MobyKAdapterView(context, heightRow);
            gridRow.add(cell);

            LayoutParams params = new LayoutParams(widthCell, heightRow);
            params.topMargin = 0;
            params.leftMargin = i*widthCell+margin;
            addView(cell, params);
        }
    }

    /**
     * Returns null for an index past the last column.
     */
    public MobyKAdapterView getColumns(int i) {
        return i < gridRow.size() ? gridRow.get(i) : null;
    }
}
