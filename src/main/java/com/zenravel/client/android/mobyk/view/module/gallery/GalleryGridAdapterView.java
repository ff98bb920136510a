/*
 * Grid cell image that remembers the mobyt uid it shows; the adapter sets the uid before
 * requesting media, and a null bitmap from setImage or updateContent clears it so the next bind
 * requests again.
 */
package com.zenravel.client.android.mobyk.view.module.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zenravel.client.android.mobyk.view.element.ImageElementView;

public class GalleryGridAdapterView extends ImageElementView {

    private String mobytUid;

    public GalleryGridAdapterView(Context context) {
        super(context);
        this.setVisibility(View.VISIBLE);
    }



    @Override
    public void drawElement() {
    }

    public String getMobytUid() {
        return mobytUid;
    }

    public void updateContent(String uid, Bitmap bmp) {
        // Only a different uid replaces the bitmap.
        if (!uid.equals(mobytUid)) {
            mobytUid = uid;
            setImageBitmap(bmp);
            if (bmp == null)
                mobytUid = null;
        }
    }

    public void clearContent() {
        mobytUid = null;
        setImageBitmap(null);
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
