/*
 * Over a black background, moves both scenes right each frame. onStart parks fromScene one width
 * to the left. The step starts at 15 and grows by 8 (15, 23, 31 …). Once fromScene would pass x 0,
 * both scenes are pinned at 0 and the transition finishes.
 */
package org.aldatro.scene.transition;

import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.core.Engine;
import org.aldatro.scene.Scene;

public final class SlideLeftTransition extends Transition
{
	// 速度
	int offset;

	// 加速度
	int speed;
	
	public SlideLeftTransition(Scene toScene)
	{
		super(toScene, Engine.getInstance().getScene());
	}
	
	protected final void onDraw(Canvas g)
	{
		super.onDraw(g);

		paint.setColor(Color.BLACK);
		g.drawRect(Engine.getLeft(), Engine.getTop(), Engine.getInstance().getWidth(), Engine.getInstance().getHeight(), paint);

		float x = toScene.getX() + offset;
		
		// toScene stops at one width to the right, fully off screen.
		if(x >= toScene.getWidth())
			x = toScene.getWidth();
		
		toScene.setX(x);
		toScene.draw(g);
		
		x = fromScene.getX() + offset;

		if(x > 0)
		{
			x = 0;

			toScene.setX(x);
			fromScene.setX(x);

			offset = 0;
			finish();
		}

		fromScene.setX(x);
		fromScene.draw(g);

		offset += speed;
	}
	
	protected final void onStart()
	{
		super.onStart();
		toScene.setX(toScene.getX());
		fromScene.setX( -fromScene.getWidth());
		offset = 15;
		speed = 8;
	}
}
