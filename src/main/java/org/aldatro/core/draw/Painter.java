/*
 * Subclasses implement paint using the given DrawContext; prepare does nothing by default and may
 * be overridden.
 */
package org.aldatro.core.draw;

import android.graphics.Canvas;

/**
 * Draws over the node it is attached to, after the node's children; prepare() runs before each
 * paint.
 */
public abstract class Painter {
	public void prepare() {}

	public abstract void paint(Canvas canvas, DrawContext context);
}
