/*
 * Adapter that gives each mobyt a GalleryGridAdapterView and asks the body module's media loader
 * for its media. GalleryGridView sets thumb size, cell size and itself as delegate before
 * attaching it; notifyDataSetChanged calls back into that grid to check whether more mobyts are
 * needed. Cells keep the uid they show, so rebinding the same item sends no new request.
 */
package com.zenravel.client.android.mobyk.view.module.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryGridAdapter  extends BaseAdapter {
    private Context context;
    private List<MobytVo> mobyts;
    /**
     * Thumbnail size handed to the media loader, doubled at request time, so the default 85 asks
     * for 170.
     */
    private int desizeredWidth = 85;
    private int desizeredHeight = 85;
    /**
     * Soft references let the VM reclaim these bitmaps under memory pressure; putCacheImage is the
     * only writer here.
     */
    private   Map<String, SoftReference<Bitmap>> dynamicCacheBitmap = new HashMap<String, SoftReference<Bitmap>>();
    private int mediaFieldId;
    private GalleryGridView grid;
    /**
     * Cell layout size in pixels, applied only when getView creates a new cell.
     */
    private int viewWidth = 25; //taille par defaut
    private int viewHeight = 25;
    protected boolean scrollState;

    public GalleryGridAdapter(Context context, List<MobytVo> mobyts, int mediaFieldId) {
        this.context = context;
        this.mobyts = mobyts;
        this.mediaFieldId=mediaFieldId;
    }



    public void putCacheImage(String key, Bitmap bmp){
        SoftReference<Bitmap> soft = new SoftReference<Bitmap>( bmp);
        dynamicCacheBitmap.put(key, soft);
    }

    @Override
    public int getCount() {
        return mobyts.size();
    }

    public List<MobytVo> getMobyts() {
        return mobyts;
    }

    @Override
    public MobytVo getItem(int position) {
        return mobyts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    // get a grid element at position (de l'adapteur)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryGridAdapterView imageView;

        // if it's not recycled, initialize some attributes
        if (convertView == null) {
            imageView =     new GalleryGridAdapterView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(viewWidth, viewHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.GRAY);
        } else {
            // just use the recycled one
            imageView = (GalleryGridAdapterView) convertView;
        }

        // set the content of the element
       updateMedia(imageView, position);
        return imageView;
    }

    public void updateMedia(GalleryGridAdapterView imageView, int position) {
        final MobytVo mobyt = mobyts.get(position);
        // si la vu n'a pas encore était update ou si le media attribué est différent
        if(!mobyt.getUid().equals(imageView.getMobytUid())){
            imageView.setMobytUid(mobyt.getUid());
            String mediaId =    mobyt.getContentByFieldId(mediaFieldId);
            // With no media id the cell leaves the loader's waiting list and is blanked, since a
            // recycled cell may still show or await its previous mobyt's media.
            if(mediaId == null || mediaId.equals("")){
                getBodyModule().getMediaLoader().removeWaitingView(imageView);
                imageView.setImageDrawable(null);
            }else{
                // initGallery passes half the data source's thumbnail width, so a width of 170 is
                // stored as 85 and requested as 170 again.
                getBodyModule().getMediaLoader().addRequest(mediaId, desizeredWidth * 2, desizeredHeight * 2, imageView);
            }

        }

    }

    public MobyKActivity getRootActivity() {
        // Requires the context to be a MobyKActivity, otherwise the cast throws.
        return ((MobyKActivity) context);
    }
    public BodyModuleView getBodyModule() {
        MobyKActivity root = getRootActivity();
        if (root == null) return null;
        return root.getBodyModule();
    }



    public void setThumbSize(int widthImg, int heightImg) {
        desizeredWidth = widthImg;
        desizeredHeight = heightImg;
    }

    @Override
    public void notifyDataSetChanged() {
        // Calls into the grid after refreshing, so setDelegate must have run with a grid first.
        super.notifyDataSetChanged();
        grid.callNextMobyts();
    }

    public void setMobyts(MobytListVo mobyts) {
        // Replaces the list without notifying; callers follow with notifyDataSetChanged.
        this.mobyts = mobyts.getMobytList();
    }

    public void setDelegate(GalleryGridView galleryGridView) {
        grid = galleryGridView;
    }

    public void setScrollState(boolean b) {
        scrollState = b;

    }

    public void setViewSize(int widthSize, int heightSize) {
        viewWidth = widthSize;
        viewHeight = heightSize;
    }
}
