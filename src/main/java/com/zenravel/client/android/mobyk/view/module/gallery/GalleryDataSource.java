/*
 * Supplies the grid's column count, thumbnail sizes, ratio and media field id, and receives item
 * selections and requests for more mobyts.
 */
package com.zenravel.client.android.mobyk.view.module.gallery;

public interface GalleryDataSource {
    public int getNumberOfColumns();
    public int getThumbnailWidth();
    public int getImageWidth();
    public int getThumbnailHeight();
    public int getImageHeight();
    public double getRatio();
    public int getMediaFieldId();
    public void selectMobyt(String mobytUid,int position);
    public void callNextMobyts();
}
