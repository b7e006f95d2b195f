/*
 * An ImageBox that swaps in a second bitmap while a finger is down on it.
 */
package org.aldatro.engine.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.core.widget.ImageBox;

/**
 * A button drawn from a normal and a pressed bitmap.
 */
public class ImageSprite extends ImageBox {
	private Bitmap pressedBitmap;

	public final void setPressedBitmap(Bitmap bitmap) { pressedBitmap = bitmap; }

	protected void a(Canvas canvas) {
		// While pressed, the pressed bitmap replaces the whole base drawing, so neither the fill
		// nor the normal bitmap is drawn.
		if (pressed && pressedBitmap != null)
			drawBitmap(canvas, pressedBitmap);
		else
			super.a(canvas);
	}
}
