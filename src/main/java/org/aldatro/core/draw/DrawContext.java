/*
 * Holds the bounds and paint a Painter receives; the fields are final, but the Paint object itself
 * can still be changed.
 */
package org.aldatro.core.draw;

import android.graphics.Paint;

/**
 * The place and paint of the node a painter draws on.
 */
public final class DrawContext {
	public final float x, top, width, height;
	public final Paint paint;

	public DrawContext(float x, float top, float width, float height, Paint paint) {
		this.x = x;
		this.top = top;
		this.width = width;
		this.height = height;
		this.paint = paint;
	}
}
