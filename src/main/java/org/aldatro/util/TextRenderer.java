package org.aldatro.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws coloured text with a paint.
 */
public final class TextRenderer {
	/** Draws text on the baseline y in the given colour, aligned by the paint. */
	public static void drawText(String text, int x, int y, Canvas canvas, Paint paint, int color) {
		// The colour stays set on the caller's paint after the call.
		paint.setColor(color);
		canvas.drawText(text, x, y, paint);
	}
}
