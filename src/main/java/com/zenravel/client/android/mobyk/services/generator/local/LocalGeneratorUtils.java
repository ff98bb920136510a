/*
 * Loads a media image from the assets as a pre-sized PNG: media uid "3" at 100 by 50 reads
 * app/medias/media3_100_50.png.
 */
package com.zenravel.client.android.mobyk.services.generator.local;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenravel.client.android.mobyk.utils.MediaUtils;

import java.io.File;

public class LocalGeneratorUtils{

	public  static Bitmap getBitmap(Context context, String mediaUid, int w, int h ){
		String path = "app/medias" + File.separator + "media" + mediaUid+"_"+w+"_"+h + ".png";
		return MediaUtils.readSkinFromAssetManager(context, path);
	}
	 
 
}
