/*
 * Zoomable image view for one gallery item that remembers which mobyt uid it shows and whether
 * that is a thumbnail, so repeated updates for the same item skip redrawing. The updateContent
 * overloads and setImage forget the uid when handed a null bitmap, so the next update with that
 * uid loads again.
 */
package com.zenravel.client.android.mobyk.view.module.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zenravel.client.android.mobyk.utils.TouchImageView;

public class GalleryAdapterView extends TouchImageView {
    private static float MAX_ZOOM = 4F;
    private String mobytUid;

    private boolean thumb;

    public GalleryAdapterView(Context context) {
        super(context);
        this.setMaxZoom(MAX_ZOOM);
        activateZoom(false);
        thumb = true;
    }


    public void updateContent(String uid, Bitmap bmp, boolean thumb) {
        // Redraws on a new uid, or when a thumbnail is shown and a full image arrives: with uid
        // "a" as thumbnail, updateContent("a", bmp, false) replaces it, but a later thumbnail for
        // "a" is then ignored because thumb is false.
        if (!uid.equals(mobytUid) || (this.thumb && this.thumb != thumb)) {
            mobytUid = uid;
            this.thumb = thumb;
            setImageBitmap(bmp);
            if (bmp == null)
                mobytUid = null;
        }
    }

    // désactive le zoom si l'échelle est revenue à 1 ou moins
    @Override
    protected void stopZoom() {
        // Zoom stays on while the view is scaled above 1.
        if (saveScale <= 1)
            activateZoom(false);
    }

    public void clearContent() {
        // Resets to the thumbnail state so the next updateContent for any uid redraws.
        thumb = true;
        mobytUid = null;
        setImageBitmap(null);
    }


    @Override
    public void drawElement() {
    }

    public boolean zoomIsActivate() {
        return state;
    }

    // renvoie l'uid du mobyt
    public String getMobytUid() {
        return mobytUid;
    }

    public void updateContent(String uid, Bitmap bmp) {
        if (!uid.equals(mobytUid)) {
            mobytUid = uid;
            setImageBitmap(bmp);
            if (bmp == null)
                mobytUid = null;
        }
    }

    @Override
    public void setImage(Bitmap bitmap) {
        this.setVisibility(View.VISIBLE);
        this.setImageBitmap(bitmap);
        if (bitmap == null)
            mobytUid = null;

    }

    //===========================
    //Getter & Setter
    //==========================


    public void setMobytUid(String mobytUid) {
        this.mobytUid = mobytUid;
    }
}
