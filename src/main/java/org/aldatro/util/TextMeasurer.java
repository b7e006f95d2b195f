/*
 * Measures text width with a paint.
 */
package org.aldatro.util;

import android.graphics.Paint;

public final class TextMeasurer {
	public static float getWidth(String text, Paint paint) {
		return paint.measureText(text);
	}
}
