/*
 * Shrinks a snapshot of the screen toward its centre over a few frames, then marks the effect
 * finished. draw reads surface directly, so getBuffer must have been called first. Each call
 * scales the screen rectangle by 1 - shrinkRate, then doubles the rate.
 */
package org.aldatro.effect;

import android.graphics.Canvas;
import android.graphics.Region;

import org.aldatro.core.Engine;
import org.aldatro.view.Screen;

public final class ZoomEffect extends Effect {
	/**
	 * 每帧的缩放速度
	 */
	private float shrinkRate = 0.05F;

	public ZoomEffect(Screen s) {
		super(s);
	}

	@Override
	public final void draw(Canvas c) {
		c.save();
		c.clipRect(0, 0, Engine.getInstance().getScreenWidth(), Engine.getInstance().getScreenHeight(),
				Region.Op.REPLACE);

		// 屏幕快照
		Canvas c2 = surface.getCanvas();
		c2.clipRect(screen.getLeft(), screen.getTop(), screen
				.getLeft()
				+ screen.getWidth(), screen.getTop()
				+ screen.getHeight(), Region.Op.REPLACE);		
		// 缩放
		srcRect.left = (int) screen.getLeft();
		srcRect.top = (int) screen.getTop();
		srcRect.right = (int) (srcRect.left + screen.getWidth());
		srcRect.bottom = (int) (srcRect.top + screen.getHeight());		
		// Starting at 0.05, the scale runs 0.95, 0.9, 0.8, 0.6, 0.2, then -0.6, so the sixth call
		// takes the finishing branch.
		float f = 1F - shrinkRate;
		if (f > 0) {
			float w = screen.getWidth() * f;
			float h = screen.getHeight() * f;
			dstRect.left = (int) (srcRect.left
					+ screen.getWidth() / 2F - w / 2F);
			dstRect.top = (int) (srcRect.top
					+ screen.getHeight() / 2F - h / 2F);
			dstRect.right = (int) (dstRect.left + w);
			dstRect.bottom = (int) (dstRect.top + h);
			// 绘制
			c.drawBitmap(surface.getBitmap(), srcRect, dstRect, paint);			
			// 加速
			shrinkRate *= 2;
		} else { // 停止 特效完成
			// The scale stays negative after finishing, so any later draw lands here and throws.
			if (finished)
				throw new RuntimeException(
						"J2Effect.finish():该特效已经被结束!");
			finished = true;
			if (finishListeners.getListeners().size() > 0) {				
				finishListeners.post(this);
			}
		}	
		c.restore();
	}
}
