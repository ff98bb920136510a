package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Base64;

import com.zenravel.client.android.mobyk.object.SkinVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Bitmaps read from the assets and the cache, written to the cache, and transformed. A skin or
 * media cached under a uid sits in getCacheDir()/uid.img.
 */
public class MediaUtils {

	private static final String CACHE_EXTENSION = ".img";

	public static Bitmap readSkinFromAssetManager(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	public static Bitmap readBitmapFromCache(Context context, String uid) {
		return readBitmapFromCacheWithName(context, uid + CACHE_EXTENSION);
	}

	public static Bitmap readBitmapFromCacheWithName(Context context, String name) {
		File file = new File(context.getCacheDir(), name);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Writes the bitmap as a PNG file of that name in the cache and returns the name, or null when
	 * it could not be written.
	 */
	public static String writeBitmapToCacheWithName(Context context, String name, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(context.getCacheDir(), name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return name;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	public static boolean fileExistInCache(Context context, String uid) {
		return new File(context.getCacheDir(), uid + CACHE_EXTENSION).exists();
	}

	public static String getSkinKey(int skinId) {
		return "skin" + skinId;
	}

	/**
	 * A received skin is keyed by its uid, which is the skin id that was asked for.
	 */
	public static String getSkinKey(SkinVo skin) {
		return getSkinKey(skin.getUid());
	}

	public static Bitmap getBitmapForBase64(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * The bitmap drawn at width x height inside a rectangle with rounded corners.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int width, int height, float radiusX, float radiusY) {
		Bitmap output = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		if (bitmap == null)
			return output;
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rect, radiusX, radiusY, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
		return output;
	}

	/**
	 * The bitmap scaled to fit inside maxWidth x maxHeight, keeping its ratio.
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		return calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
	}

	/**
	 * The smallest power of two that divides both sides down to the size asked or below.
	 */
	public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (width / inSampleSize > reqWidth || height / inSampleSize > reqHeight)
			inSampleSize *= 2;
		return inSampleSize;
	}

	/**
	 * The photo at that path, turned upright by its EXIF orientation.
	 */
	public static Bitmap rotateImageToDefaultOrientation(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return null;
		int degrees = 0;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
