/*
 * Keeps two static maps shared by every ImageLoader: path to bitmap, and bitmap to the set of
 * objects holding it. loadBitmap decodes an asset on its first request and adds the caller to the
 * owners; releaseBitmap removes one owner and, when none is left, drops the path entry and
 * recycles the bitmap. Both lock on the class, so all instances and threads share one cache.
 */
package org.aldatro.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.aldatro.core.Engine;

/**
 * The engine's bitmap cache. Bitmaps load from the assets once per path and are shared; each
 * owner that loads one releases it, and the last release recycles it.
 */
public final class ImageLoader {
	private static final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	/**
	 * A HashSet, so an owner that loads the same bitmap twice is recorded once, and a single
	 * release frees it.
	 */
	private static final HashMap<Bitmap, HashSet<Object>> owners = new HashMap<Bitmap, HashSet<Object>>();

	/** Starts from an empty cache; what it held is not recycled, as static owners (NumberPainter) keep theirs. */
	public static synchronized void init() {
		bitmaps.clear();
		owners.clear();
	}

	public Bitmap loadBitmap(Object owner, String path) {
		synchronized (ImageLoader.class) {
			Bitmap bitmap = bitmaps.get(path);
			if (bitmap == null) {
				try {
					InputStream in = Engine.getInstance().getContext().getAssets().open(path);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					// A missing or unreadable asset throws at once, with the path in the message.
					throw new RuntimeException("ImageLoader: " + path, e);
				}
				bitmaps.put(path, bitmap);
				owners.put(bitmap, new HashSet<Object>());
			}
			owners.get(bitmap).add(owner);
			return bitmap;
		}
	}

	public void releaseBitmap(Object owner, Bitmap bitmap) {
		synchronized (ImageLoader.class) {
			HashSet<Object> set = owners.get(bitmap);
			// Returns without recycling for an unknown bitmap, for an owner that never loaded it,
			// or while other owners remain.
			if (set == null || !set.remove(owner) || !set.isEmpty())
				return;
			owners.remove(bitmap);
			// The path map is keyed by path, so the entry is found by scanning its values.
			for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet())
				if (entry.getValue() == bitmap) {
					bitmaps.remove(entry.getKey());
					break;
				}
			bitmap.recycle();
		}
	}

}
