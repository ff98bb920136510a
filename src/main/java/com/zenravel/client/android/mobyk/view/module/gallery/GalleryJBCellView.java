/*
 * Full-size gallery cell that stacks a zoomable TouchImageView under a fixed-height layer holding
 * a centered animated loader. The image view's load listener starts the loader when it reports a
 * null bitmap and stops it otherwise. Zoom and bitmap calls pass straight to the image view, and
 * zoomToScale zooms then turns zooming on.
 */
package com.zenravel.client.android.mobyk.view.module.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.TouchImageView;
import com.zenravel.client.android.mobyk.view.AnimatedLoaderView;

public class GalleryJBCellView extends RelativeLayout {
    public String mediaId;
    /**
     * Created in the field initializer, so it exists before the constructor adds it as the bottom
     * child.
     */
    TouchImageView touchImage = new TouchImageView(getContext());
    AnimatedLoaderView animatedLoader;

    public GalleryJBCellView(Context context) {
        super(context);
        addView(touchImage, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchImage.setOnLoadImageListener(new TouchImageView.OnLoadImageListener() {
            @Override
            public void imageIsLoad(Bitmap bmp) {
                // The listener is registered before animatedLoader is assigned, so it must not
                // fire during construction.
                if (bmp == null) animatedLoader.startLoader();
                else animatedLoader.stopLoader();
            }
        });

        RelativeLayout bgLoader = new RelativeLayout(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.getOptimalHeight(getContext(), 300));
        // Added after the image, so this loader layer sits on top of it.
        addView(bgLoader, params);

        animatedLoader = new AnimatedLoaderView(getContext());


        int hLoad = SizeUtils.getOptimalHeight(getContext(), 60);
        int wLoad = SizeUtils.getOptimalWidth(getContext(), 60);
        RelativeLayout.LayoutParams linearparams = new RelativeLayout.LayoutParams(wLoad, hLoad);
        linearparams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        // The second rule for the same verb overwrites the first, leaving the loader centered in
        // its layer.
        linearparams.addRule(CENTER_IN_PARENT, TRUE);

        bgLoader.addView(animatedLoader, linearparams);
        animatedLoader.setVisibility(GONE);
    }

    public void clearCell() {

    }

    public void loadMedia(final String mediaId) {

    }

    public void activateZoom(boolean b) {
        touchImage.activateZoom(b);
    }

    public TouchImageView getTouchImageView() {
        return touchImage;
    }

    public boolean zoomIsActive() {
        return touchImage.isActivateState();
    }

    public void setImageBitmap(Bitmap bmp) {
        touchImage.setImageBitmap(bmp);
    }

    public void zoomToScale(float f, float rawX, float rawY) {
        touchImage.zoomToScale(f, rawX, rawY);
        // Zooming is enabled after scaling so the user can keep panning and zooming from the new
        // scale.
        activateZoom(true);
    }
}
