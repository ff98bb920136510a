/*
 * Grid of mobyt thumbnails that pages data in from a GalleryDataSource. initGallery is called with
 * each page: the first call builds and sizes the adapter and wires scroll and click listeners,
 * later calls swap in the new list. callNextMobyts asks for more when the last item is visible or
 * the activity holds fewer mobyts than fill a screen, and waitingMobyt blocks further requests
 * until the next page reaches initGallery.
 */
package com.zenravel.client.android.mobyk.view.module.gallery;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;

public class GalleryGridView extends GridView {
    protected static final String TAG = "GalleryGridView";
    private GalleryDataSource delegate;
    GalleryGridAdapter adapter = null;
    private boolean waitingMobyt = false;
    /**
     * Cells that fit on one screen, recomputed in initGallery; below this many mobyts, more are
     * requested.
     */
    private int mobytByScreen = 8;




    /**
     * ======================================================================================================================================
     * =================================================================CONSTRUCTEUR=========================================================
     * ======================================================================================================================================
     */
    public GalleryGridView(Context context) {
        super(context);
    }

    public GalleryGridView(Context context, final GalleryDataSource delegate) {
        super(context);
        this.delegate = delegate;
    }

    /**
     * Set by the first initGallery; clearGrid does not reset it.
     */
    boolean init = false;
    public void clearGrid() {
        delegate = null;
        if(adapter!=null){
            setAdapter(null);
            adapter.setDelegate(null);
            adapter = null;
        }
    }



    public void initGallery(MobytListVo mobyts) {
        //si jamais initialiser j'initialise l'adpater
        if (!init) {
            init = true;
            setNumColumns(delegate.getNumberOfColumns());
            setVerticalSpacing(1);
            setHorizontalSpacing(1);

            adapter = new GalleryGridAdapter( getContext(), mobyts.getMobytList(), delegate.getMediaFieldId());

            adapter.setThumbSize(delegate.getThumbnailWidth() / 2, delegate.getThumbnailHeight() / 2);
            // Needs layout params already set; e.g. width 488 with 3 columns gives (488 - 8) / 3 =
            // 160, and a ratio of 1.5 makes cells 240 high.
            int viewWidth = (getLayoutParams().width-8) / delegate.getNumberOfColumns();

            int viewHeight = (int)  (viewWidth * delegate.getRatio());

            // Integer division counts whole rows: height 1000 over 240 gives 4 rows, times 3
            // columns is 12.
            mobytByScreen = getLayoutParams().height / viewHeight * delegate.getNumberOfColumns();
            adapter.setViewSize(viewWidth, viewHeight);
            adapter.setDelegate(this);
            setAdapter(adapter);
            this.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView aView, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        scrollStop();
                    } else
                        scroll();
                }


                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                }
            });

            this.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    clickAtPosition(position);
                }
            });

        }
        else{
           adapter.setMobyts(mobyts);
            adapter.notifyDataSetChanged();
        }

        // The page has arrived, so the waiting flag is cleared before this check; a request it
        // sends keeps the flag set until its page arrives.
        waitingMobyt = false;
        callNextMobyts();
    }

    private void clickAtPosition(int position) {
        // Forwards the clicked item's uid and position to the data source.
        delegate.selectMobyt(adapter.getItem(position).getUid(),position);
    }




    private void scroll() {
        adapter.setScrollState(true);
    }

    private void scrollStop() {
        adapter.setScrollState(false);
        //verifie si il faut charger + de mobyts
        callNextMobyts();
        // notifyDataSetChanged calls callNextMobyts again, but a request just sent leaves
        // waitingMobyt set, so no second one goes out.
        adapter.notifyDataSetChanged();
    }


    private MobyKActivity getRootActivity() {
        return ((MobyKActivity) getContext());
    }

    public void callNextMobyts() {
        // E.g. with 20 items and last visible position 19, or fewer than mobytByScreen mobyts in
        // the activity, a request goes out unless one is pending.
        if ((this.getLastVisiblePosition() + 1 == adapter.getCount() ||  getRootActivity().getMobyts().size() < mobytByScreen) && !waitingMobyt) {
            delegate.callNextMobyts();
            waitingMobyt = true;

        }
    }


    public void updateViewMediaWithMedia(final String mediaKey) {
        final int start = getFirstVisiblePosition();
        for (int i = start; i <= getLastVisiblePosition(); i++) {
            Class<GalleryGridAdapterView> c = GalleryGridAdapterView.class;
            // Child index i - start maps to adapter position i; non-cell children are skipped, and
            // updateMedia requests only for cells whose uid changed.
            View v = getChildAt(i - start);
            if (c.isInstance(v)) {
                adapter.updateMedia((GalleryGridAdapterView) v, i);
            }
        }
    }
}
