/*
 * A node that draws one bitmap unscaled at its laid-out top-left corner, after Screen's optional
 * fill. setBitmap resizes the node to the bitmap through pack.
 */
package org.aldatro.core.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.view.Screen;

/**
 * A node showing a bitmap at its top-left corner.
 */
public class ImageBox extends Screen {
	protected Bitmap bitmap;

	/** Sets the bitmap and sizes the node to it. */
	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// The size follows a new bitmap only through this call; pack leaves the size alone while
		// the bitmap is null.
		pack();
	}

	public void pack() {
		if (bitmap != null) {
			setWidth(bitmap.getWidth());
			setHeight(bitmap.getHeight());
		}
	}

	protected void a(Canvas canvas) {
		super.a(canvas);
		drawBitmap(canvas, bitmap);
	}

	protected final void drawBitmap(Canvas canvas, Bitmap image) {
		// A null or recycled bitmap draws nothing rather than failing, so a node may outlive its
		// image.
		if (image != null && !image.isRecycled())
			canvas.drawBitmap(image, bounds.i, bounds.j, paint);
	}
}
