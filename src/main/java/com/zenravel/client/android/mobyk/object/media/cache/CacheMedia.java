/*
 * Bitmap cache on two levels: a write goes to memory and to a PNG file at once, and a read tries
 * memory before the file. Each file is named by the SHA-1 of its key, so the same key always maps
 * to the same file name. Files survive clearMemCaches, which empties only the memory level.
 */
package com.zenravel.client.android.mobyk.object.media.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Bitmaps by key (a media URL): a memory cache over files in a folder of the app's cache. A
 * bitmap read from its file comes back into memory.
 */
public class CacheMedia {

	private final File dir;
	private final LruCache<String, Bitmap> memory;

	public CacheMedia(Context context, String folder) {
		// folder is added to "medias" with no separator, so folder "_thumbs" gives the cache
		// folder medias_thumbs.
		dir = new File(context.getCacheDir(), "medias" + folder);
		dir.mkdirs();
		// Memory is bounded in bytes at one eighth of the VM's maximum heap, and the least
		// recently used bitmaps go first. A 256 MB heap, for example, holds about 32 MB of
		// bitmaps.
		memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null)
			return;
		memory.put(key, bitmap);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(key));
			// PNG is lossless, so the quality 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public Bitmap get(String key) {
		Bitmap bitmap = memory.get(key);
		// A file found on disk is decoded and put back into memory; a file that cannot be decoded
		// gives null.
		if (bitmap == null && getFile(key).exists()) {
			bitmap = BitmapFactory.decodeFile(getFile(key).getPath());
			if (bitmap != null)
				memory.put(key, bitmap);
		}
		return bitmap;
	}

	public boolean exist(String key) {
		// Checks without decoding, so true does not show that get will return a bitmap.
		return memory.get(key) != null || getFile(key).exists();
	}

	public void clearMemCaches() {
		memory.evictAll();
	}

	private File getFile(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
			// %040x pads the 160-bit digest to 40 hex digits and keeps the leading zeros that
			// BigInteger would drop.
			return new File(dir, String.format("%040x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has to provide SHA-1, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
