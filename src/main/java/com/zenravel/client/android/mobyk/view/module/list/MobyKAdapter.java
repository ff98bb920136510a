/*
 * A single-column list adapter that gives each item its own MobyKAdapterView cell. getView builds
 * and styles a cell only when no recycled view is passed in. It then rebinds the cell only if the
 * item uid differs from the one the cell holds. The setters hold height, styling and the scroll
 * flag, which are read when cells are built and bound. Drawing is done by the body module, reached
 * through the root activity.
 */
package com.zenravel.client.android.mobyk.view.module.list;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.MobyKAdapterView;

import java.util.List;

public class MobyKAdapter extends BaseAdapter {

    private static final String LOG_TAG = "MobyKAdapter";

    protected Context context;
    protected int backgroundColor;
    protected BitmapDrawable background;
    protected BGShadeVo cellBGShade;
    protected int cellHeight;
    protected boolean scrollState;
    protected List<MobytVo> mobyts;


    public MobyKAdapter(Context c, List<MobytVo> l) {
        context = c;
        mobyts = l;
    }

    @Override
    public int getCount() {

        // One list row per item; a null list gives no rows.
        return (mobyts != null ? mobyts.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns the item itself, unlike getItemId, which returns the position.
        return mobyts != null ? mobyts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The item is read before any view is built, so the position must be inside the list.
        MobytVo mobyt = mobyts.get(position);
        // Styling and element layout run only for new cells; recycled cells keep what they got
        // when first built.
        if (convertView == null) {
            v = new MobyKAdapterView(context, cellHeight);
            v.setBackgroundColor(backgroundColor);
            if (background != null) CompatibilityUtils.setDrawable(v, background);
            if (cellBGShade != null) ViewUtils.addGradientToView(v, cellBGShade, SizeUtils.getOptimalWidth(context, MobyKActivity.BASE_SCREEN_WIDTH),
                    SizeUtils.getOptimalHeight(context, getBodyModule().getModule().getHeight()));
            getBodyModule().drawElementsInGroupView((MobyKAdapterView)v);
        }
        // A recycled cell that already shows this uid is returned without rebinding.
        if (!mobyt.getUid().equals(((MobyKAdapterView)v).getMobytUid())) {
            // While the flag is set, the item the cell is leaving has its waiting media cleared
            // first, so that media does not end up in a cell now showing another item.
            if (scrollState) {
                MobytVo oldMobyt = getRootActivity().getMobyts().getMobytByUid(((MobyKAdapterView)v).getMobytUid());
                if (oldMobyt != null)
                    getBodyModule().clearWaitingMedia((MobyKAdapterView)v, oldMobyt);
            }
            ((MobyKAdapterView)v).setMobytUid(mobyt.getUid());
            getBodyModule().updateMobytContentOfView((MobyKAdapterView)v, mobyt);
        }
        return v;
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
}
