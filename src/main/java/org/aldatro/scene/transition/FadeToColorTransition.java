/*
 * A two-stage fade through a solid colour, white by default. Stage 0 draws toScene under a
 * full-screen overlay whose alpha rises by 35 before drawing (35, 70 … 245, then 280 clamped to
 * 255, which switches to stage 1). Stage 1 draws fromScene under the overlay at the current alpha,
 * then lowers it by 35 until it turns negative and finishes.
 */
package org.aldatro.scene.transition;

import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.core.Engine;
import org.aldatro.scene.Scene;

public final class FadeToColorTransition extends Transition
{
	// 透明度
	int alpha;

	// 阶段
	int stage;

	// 颜色
	int color;
	
	public FadeToColorTransition(Scene toScene)
	{
		super(toScene, Engine.getInstance().getScene());

		color = Color.WHITE;
	}
	
	protected final void onDraw(Canvas g)
	{
		super.onDraw(g);

		if(stage == 0)
		{
			alpha += 35;

			if(alpha >= 255)
			{
				alpha = 255;
				stage = 1;
			}

			toScene.draw(g);
			paint.setColor(color);
			paint.setAlpha(alpha);
			g.drawRect(Engine.getLeft(), Engine.getTop(), Engine.getInstance().getWidth(), Engine.getInstance().getHeight(), paint);
		}
		else
		{
			fromScene.draw(g);
			paint.setColor(color);
			paint.setAlpha(alpha);
			g.drawRect(Engine.getLeft(), Engine.getTop(), Engine.getInstance().getWidth(), Engine.getInstance().getHeight(), paint);

			alpha -= 35;

			if(alpha < 0)
			{
				alpha = 0;
				finish();
			}
		}
	}
	
	protected final void onStart()
	{
		super.onStart();
		alpha = 0;
		stage = 0;
	}
}
