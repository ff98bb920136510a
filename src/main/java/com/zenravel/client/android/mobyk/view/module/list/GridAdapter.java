/*
 * A list adapter that lays flat items out as grid rows, with each list row holding nbColumns
 * cells. getCount and getPosition map between item indexes and row indexes. getView reuses a
 * recycled GridRowView or builds one with createRow, then updateRow binds the row's slice of items
 * to its cells. The setters hold styling and the scroll flag that later row builds and binds read,
 * so they must be called before rows are drawn. The body module and the root activity, reached by
 * casting the context, do the drawing and content binding.
 */
package com.zenravel.client.android.mobyk.view.module.list;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.MobyKAdapterView;

import java.util.List;

public class GridAdapter extends BaseAdapter {

    private static final String LOG_TAG = "MobyKAdapter";

    protected Context context;
    protected int backgroundColor;
    protected BitmapDrawable background;
    protected BGShadeVo cellBGShade;
    /**
     * Row and cell height given to each new GridRowView, set through setHeight.
     */
    protected int cellHeight;
    /**
     * When true, a cell that switches to another item first clears the media still waiting for its
     * previous item.
     */
    protected boolean scrollState;
    /**
     * Cells per row; getCount, getPosition and updateRow divide or multiply by it, so it must be
     * at least 1.
     */
    protected int nbColumns = 1;
    /**
     * Flat item list that is split into rows; null gives zero rows.
     */
    protected List<MobytVo> mobyts;
    private OnSelectItem onSelectItem;

    /**
     * Keeps the list as given, without copying it, so later changes to it show on the next redraw.
     */
    public GridAdapter(Context c, List<MobytVo> l, int nbColumns) {
        context = c;
        mobyts = l;
        this.nbColumns = nbColumns;
    }

    public GridAdapter(Context c, List<MobytVo> l) {
        this(c, l, 1);
    }

    @Override
    public int getCount() {
        if (mobyts != null) {
            int totalMb = mobyts.size();
            int result = totalMb / nbColumns;
            return totalMb % nbColumns != 0 ? result + 1 : result;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the row that holds the item with this uid: index 5 with 3 columns gives row 1. Falls
     * back to row 0 when no uid matches.
     */
    public int getPosition(String uid) {
        int i = 0;
        for (; i < mobyts.size(); i++) {
            if (mobyts.get(i).getUid().equals(uid))
                return i / nbColumns;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views come only from this adapter, so the cast to GridRowView holds.
        GridRowView grv = (GridRowView)convertView;
        if (grv == null) {
            grv = createRow();
        }
        updateRow(grv, position);
        return grv;

    }

    /**
     * Makes a row of nbColumns cells at the optimal screen width and cellHeight. Each cell gets
     * the background colour, the optional drawable and gradient, and the body module's element
     * layout. The click handler is set once per cell and reports whichever uid the cell holds at
     * click time, so cells stay correct after they are rebound.
     */
    protected GridRowView createRow() {
        GridRowView grv = new GridRowView(context, SizeUtils.getOptimalWidth(context, MobyKActivity.BASE_SCREEN_WIDTH), cellHeight, nbColumns);
        for(int i=0; i<nbColumns; i++) {
            MobyKAdapterView v = grv.getColumns(i);
            v.setBackgroundColor(backgroundColor);
            if (background != null) CompatibilityUtils.setDrawable(v, background);
            if (cellBGShade != null) ViewUtils.addGradientToView(v, cellBGShade, SizeUtils.getOptimalWidth(context, MobyKActivity.BASE_SCREEN_WIDTH),
                    SizeUtils.getOptimalHeight(context, getBodyModule().getModule().getHeight()));
            getBodyModule().drawElementsInGroupView(v, v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectItem != null) onSelectItem.selectItem(((MobyKAdapterView)v).getMobytUid());
                }
            });
        }
        return grv;
    }

    protected void updateRow(GridRowView grv, int position) {
        // Index of the row's first item: row 2 with 3 columns starts at item 6.
        int pos = position*nbColumns;
        for(int i=0; i<nbColumns; i++) {
            MobyKAdapterView v = grv.getColumns(i);
            MobytVo mobyt = null;
            // Cells past the end of the list get null, which hides them. With 7 items and 3
            // columns, row 2 fills cell 0 with item 6 and hides cells 1 and 2.
            if( i+pos < mobyts.size()) {
                mobyt = mobyts.get(i + pos);
            }
            updateGridCellWithMobyt(v,mobyt);

        }
    }

    /**
     * Rebinds a cell only when it shows a different item or was hidden, which avoids redrawing
     * content already in place. Content and user-profile content are refreshed before the cell is
     * made visible. A null item clears the cell's item content and sets it to GONE.
     */
    protected void updateGridCellWithMobyt(MobyKAdapterView v, MobytVo mobyt) {
        if (mobyt != null) {
            if (!mobyt.getUid().equals(v.getMobytUid()) || v.getVisibility() != View.VISIBLE) {
                if (scrollState) {
                    MobytVo oldMobyt = getRootActivity().getMobyts().getMobytByUid(v.getMobytUid());
                    if (oldMobyt != null)
                        getBodyModule().clearWaitingMedia(v, oldMobyt);
                }
                v.setMobytUid(mobyt.getUid());
                getBodyModule().updateMobytContentOfView(v, mobyt);
                getBodyModule().updateContentOfView(v, getRootActivity().getAuthenticateService().getProfile(), ContentSource.USER);
            }
            v.setVisibility(View.VISIBLE);
        } else {
            getBodyModule().updateMobytContentOfView(v, null);
            v.setVisibility(View.GONE);
        }

    }

    public boolean isScrollState() {
        return scrollState;
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    public void setHeight(int height) {
        this.cellHeight = height;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundCell(BitmapDrawable background) {
        this.background = background;
    }

    public void setMobyts(List<MobytVo> mobyts) {
        this.mobyts = mobyts;
    }

    /**
     * The adapter needs a MobyKActivity context; any other context makes this cast throw.
     */
    public MobyKActivity getRootActivity() {
        return (MobyKActivity) context;
    }

    public BodyModuleView getBodyModule() {
        MobyKActivity root = getRootActivity();
        return root != null ? root.getBodyModule() : null;
    }


    public void setCellBGShade(BGShadeVo cellBGShade) {
        this.cellBGShade = cellBGShade;
    }

    public OnSelectItem getOnSelectItem() {
        return onSelectItem;
    }

    public void setOnSelectItem(OnSelectItem onSelectItem) {
        this.onSelectItem = onSelectItem;
    }

    public List<MobytVo> getMobyts() {
        return mobyts;
    }

    /**
     * interface use for click on item
     */
    public interface OnSelectItem {
        public void selectItem(String m);
    }
}
