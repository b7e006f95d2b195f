/*
 * Renders each scene into the shared buffer and scales it with drawBitmap. fromScene grows from
 * 0.9 toward full screen. toScene is drawn on top at a scale 0.1 larger with alpha falling by 25
 * per frame, so it expands and fades away. The transition finishes once alpha is 0 and scale is
 * clamped at 1.
 */
package org.aldatro.scene.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.aldatro.core.Engine;
import org.aldatro.scene.Scene;

public class ZoomInTransition extends Transition
{
	// 透明度
	int alpha;
	
	float scale;
	float outerScale;
	
	Rect srcRect;
	Rect dstRect;
	
	public ZoomInTransition(Scene toScene)
	{
		super(toScene, Engine.getInstance().getScene());
		
		srcRect = new Rect();
		dstRect = new Rect();
	}
	
	protected void onDraw(Canvas g)
	{
		super.onDraw(g);
		
		// The buffer is cleared before each render so the previous scene's pixels do not show
		// through.
		buffer.clear();
		paint.reset();
		fromScene.draw(buffer.getCanvas());
		
		Bitmap bmp = buffer.getBitmap();

		// dstRect is centred: with width 800 and scale 0.9, left = (800 - 720) / 2 = 40 and right
		// = 40 + 720 = 760.
		dstRect.top = (int)(Engine.getInstance().getHeight() - Engine.getInstance().getHeight() * scale) / 2;
		dstRect.left = (int)(Engine.getInstance().getWidth() - Engine.getInstance().getWidth() * scale) / 2;
		dstRect.right = (int)(dstRect.left + Engine.getInstance().getWidth() * scale);
		dstRect.bottom = (int)(dstRect.top + Engine.getInstance().getHeight() * scale);

		g.drawBitmap(bmp, srcRect, dstRect, paint); 
		
		buffer.clear();
		toScene.draw(buffer.getCanvas());
		
		bmp = buffer.getBitmap();
		
		paint.setAlpha(alpha);
		dstRect.top = (int)(Engine.getInstance().getHeight() - Engine.getInstance().getHeight() * outerScale) / 2;
		dstRect.left = (int)(Engine.getInstance().getWidth() - Engine.getInstance().getWidth() * outerScale) / 2;
		dstRect.right = (int)(dstRect.left + Engine.getInstance().getWidth() * outerScale);
		dstRect.bottom = (int)(dstRect.top + Engine.getInstance().getHeight() * outerScale);
		g.drawBitmap(bmp, srcRect, dstRect, paint); 
		
		// From 255, alpha reaches 5 after ten frames and is clamped to 0 on the eleventh.
		alpha -= 25;
		
		if(alpha < 0)
		{
			alpha = 0;
		}
		
		// Float steps of 0.01 may not land exactly on 1.0, so the clamp below is what lets the
		// scale == 1.0f test in the finish check succeed.
		scale += 0.01;
		outerScale = scale + 0.1f;
		
		if(scale >= 1.0f)
		{
			scale = 1.0f;
		}
		
		if(alpha == 0 && scale == 1.0f)
		{
			finish();
		}
	}
	
	protected void onStart()
	{
		super.onStart();
		
		scale = 0.9f;
		outerScale = 1.0f;
		
		alpha = 255;

		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = Engine.getInstance().getWidth();
		srcRect.bottom = Engine.getInstance().getHeight();
	}
}
