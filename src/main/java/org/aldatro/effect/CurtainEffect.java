/*
 * Shakes the engine's view offset and draws sliding black letterbox bars. shiftBounds alternately
 * adds and subtracts step on Engine.offsetX and Engine.offsetY while frames counts down, then
 * zeroes both. drawCurtain eases the shared offset toward a target chosen by mode, resets mode to
 * 0 on arrival, and paints bars while offset is positive.
 */
package org.aldatro.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.aldatro.core.Engine;

public final class CurtainEffect {
	private static int mode;

	private static int frames;

	private static int step;

	private static int offset;

	public static void shiftBounds() {
		if (frames > 0) {
			if ((frames & 0x1) == 0) {
				Engine.offsetX += step;
				Engine.offsetY += step;
			} else {
				Engine.offsetX -= step;
				Engine.offsetY -= step;
			}
			frames--;
		}
		if (frames <= 0) {
			Engine.offsetX = 0;
			Engine.offsetY = 0;
		}
	}

	public static void drawCurtain(Canvas c, Paint p) {
		switch (mode) {
		case 1:
			// Halves the gap to 64 on each call: from 0 it goes 32, 48, 56, 60, 62, 63, then half
			// the gap is 0, so it snaps to 64.
			offset += (64 - offset) / 2;
			if (offset >= 64 || (64 - offset) / 2 == 0) {
				offset = 64;
				mode = 0;
			}
			break;
		case -1:
			offset -= offset / 2;
			if (offset <= 0 || offset / 2 == 0) {
				offset = 0;
				mode = 0;
			}
			break;
		case 2:
			offset += (Engine.getCanvasHeight()/2 - offset) / 4;
			if (offset >= Engine.getCanvasHeight()/2
					|| (Engine.getCanvasHeight()/2 - offset) / 4 == 0) {
				offset = Engine.getCanvasHeight()/2;
				mode = 0;
			}
			break;
		case 3:
			offset -= offset / 4;
			if (offset <= 0 || offset / 4 == 0) {
				offset = 0;
				mode = 0;
			}
			break;
		}
		if (offset > 0) {
			p.setColor(Color.BLACK);
			p.setStyle(Paint.Style.FILL);
			// The top bar ends 20 pixels short of offset.
			c.drawRect(0, 0, Engine.getCanvasWidth() , offset - 20, p);
			c.drawRect(0, Engine.getCanvasHeight() - offset, Engine.getCanvasWidth(), Engine.getCanvasHeight(), p);
		}
		
	}
}
