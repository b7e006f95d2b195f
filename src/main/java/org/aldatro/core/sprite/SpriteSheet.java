/*
 * Holds a frame array shared with SpriteLoader and draws one frame centred on a point; width and
 * height come from frame 0, so the array must not be empty.
 */
package org.aldatro.core.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The frames of one animation. A frame is drawn centred on the given point.
 */
public class SpriteSheet {
	final Bitmap[] frames;

	protected SpriteSheet(Bitmap[] frames) {
		this.frames = frames;
	}

	public final int getFrameCount() { return frames.length; }
	public final int getWidth() { return frames[0].getWidth(); }
	public final int getHeight() { return frames[0].getHeight(); }

	public final void draw(Canvas canvas, Paint paint, int frame, float x, float y) {
		Bitmap bitmap = frames[frame];
		if (!bitmap.isRecycled())
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, paint);
	}

	/** Frames are shared with the library, which keeps them for the whole run. */
	public final void recycle() {}
	public final void release() { recycle(); }
}
