/*
 * Draws fromScene opaque, then paints toScene over it from the shared buffer with alpha falling by
 * 25 per frame. Starting from 255, toScene is drawn at 255, 230 and so on down to 5; alpha then
 * drops to -20, is clamped to 0, and the transition finishes.
 */
package org.aldatro.scene.transition;

import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.scene.Scene;

public final class BitmapFadeTransition extends Transition
{
	int alpha;
	
	public BitmapFadeTransition(Scene toScene)
	{
		super(toScene, Engine.getInstance().getScene());
	}
	
	protected final void onDraw(Canvas g)
	{
		super.onDraw(g);
		
		fromScene.draw(g);

		buffer.clear();
		toScene.draw(buffer.getCanvas());
		paint.setAlpha(alpha);

		g.drawBitmap(buffer.getBitmap(), 0, 0, paint);
		
		alpha -= 25;

		if(alpha < 0)
		{
			alpha = 0;
			finish();
		}
	}
	
	protected final void onStart()
	{
		super.onStart();
		alpha = 255;
		buffer.clear();
	}
}
