/*
 * A single line of text drawn with the node's own paint, whose colour and alignment the setters
 * change. Its size comes from measuring the current text with that paint.
 */
package org.aldatro.core.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.view.Screen;

/**
 * A line of text sized to itself.
 */
public class Label extends Screen {
	private String text = "";

	public Label() {
		paint.setAntiAlias(true);
		// The size 24 and anti-aliasing are set before any measuring, so updateSize sees them.
		paint.setTextSize(24);
	}

	/**
	 * Changing the text does not resize the node; call updateSize or pack afterwards.
	 */
	public final void setText(String text) { this.text = text; }
	public final void setTextColor(int color) { paint.setColor(color); }
	public final void setAlign(Paint.Align align) { paint.setTextAlign(align); }

	public final void updateSize() {
		setWidth(paint.measureText(text));
		setHeight(paint.getFontSpacing());
	}

	public void pack() { updateSize(); }

	protected void a(Canvas canvas) {
		super.a(canvas);
		Paint.Align align = paint.getTextAlign();
		// Canvas.drawText places x by the paint's alignment, so x moves to the box's centre or
		// right edge to keep the text inside the box.
		float x = bounds.i + (align == Paint.Align.CENTER ? getWidth() / 2 : align == Paint.Align.RIGHT ? getWidth() : 0);
		// ascent is negative, so subtracting it puts the baseline that far below the top and the
		// tallest glyphs start at bounds.j.
		canvas.drawText(text, x, bounds.j - paint.ascent(), paint);
	}
}
