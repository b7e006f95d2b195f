/*
 * A Screen node that draws an AnimatedSprite centred on its pivot; setSheet sizes the node to
 * frame 0, and setFrameInterval sets the speed and starts playback.
 */
package org.aldatro.core.sprite;

import android.graphics.Canvas;

import org.aldatro.view.Screen;

/**
 * A node showing a sheet, centred in its bounds; its animation stands still on the first frame
 * unless given a frame interval.
 */
public class Sprite extends Screen {
	private final AnimatedSprite animation = new AnimatedSprite();

	/** Sets the sheet and sizes the node to it. */
	public final void setSheet(SpriteSheet sheet) {
		animation.setSheet(sheet);
		pack();
	}
	public final AnimatedSprite getAnimation() { return animation; }

	public final void setFrameInterval(int ms) {
		animation.setFrameInterval(ms);
		animation.play();
	}

	public void pack() {
		SpriteSheet sheet = animation.getSheet();
		if (sheet != null) {
			setWidth(sheet.getWidth());
			setHeight(sheet.getHeight());
		}
	}

	protected void a(Canvas canvas) {
		// Restarting on finish makes a playing animation loop; one that was never started stays on
		// frame 0.
		if (animation.isFinished())
			animation.play();
		animation.draw(canvas, paint, getPivotX(), getPivotY());
	}
}
