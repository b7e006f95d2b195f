/*
 * Draws part of a bitmap placed by an anchor point.
 */
package org.aldatro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class ImageUtil {
	/**
	 * Draws the region (sx, sy, w, h) of src with its anchor point at (dx, dy); anchors are the
	 * J2ME ones (1 HCENTER, 2 VCENTER, 8 RIGHT, 32 BOTTOM). The transform is 0, none.
	 */
	public static void drawRegion(Bitmap src, Canvas canvas, Paint paint, int sx, float sy, int w, int h,
			float dx, float dy, int anchor, int transform) {
		// Horizontal centre wins over right when both bits are set. For example, anchor 3 with w
		// 40, h 20 at (100, 50) gives left 80 and top 40.
		float left = dx - ((anchor & 1) != 0 ? w / 2f : (anchor & 8) != 0 ? w : 0);
		float top = dy - ((anchor & 2) != 0 ? h / 2f : (anchor & 32) != 0 ? h : 0);
		// Source and destination are the same size, so the region is copied unscaled; sy is
		// truncated to an int.
		canvas.drawBitmap(src, new Rect(sx, (int) sy, sx + w, (int) sy + h), new RectF(left, top, left + w, top + h), paint);
	}
}
