/*
 * An off-screen ARGB bitmap with a canvas bound to it. One owner at a time may hold it. acquire
 * records an owner and release clears it only for that same owner.
 */
package org.aldatro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * A bitmap with its canvas to draw a scene into before it is shown; one owner may hold it at a time.
 */
public final class OffscreenBuffer {
	private final Bitmap bitmap;
	private final Canvas canvas;
	private Object owner;

	public OffscreenBuffer(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	public Canvas getCanvas() { return canvas; }
	public Bitmap getBitmap() { return bitmap; }

	/**
	 * CLEAR mode replaces every pixel with transparent rather than blending over what is there.
	 */
	public void clear() { canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); }

	public boolean isInUse() { return owner != null; }
	/**
	 * Overwrites any current owner without checking isInUse; callers check first.
	 */
	public void acquire(Object owner) { this.owner = owner; }

	public void release(Object owner) {
		// A release by anyone but the current owner is ignored, so a stale owner cannot free a
		// buffer someone else took.
		if (this.owner == owner)
			this.owner = null;
	}
}
