/*
 * Gallery footer view that adds no behavior, only passing its context and return module id to
 * MobyKAdapterView.
 */
package com.zenravel.client.android.mobyk.view.module.gallery;

import android.content.Context;

import com.zenravel.client.android.mobyk.view.module.MobyKAdapterView;

public class FooterGalleryView extends MobyKAdapterView {
    private static final String TAG = "FooterGalleryView";

    public FooterGalleryView(Context activity, int returnModuleId) {
        super(activity, returnModuleId);
    }
}
