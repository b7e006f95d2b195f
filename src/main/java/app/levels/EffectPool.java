/*
 * Keeps a fixed pool of 64 reusable effect slots, each holding an animated sprite and a position.
 * resetPool fills and clears the slots, spawn claims one, and drawAll draws active ones each frame
 * until their animation finishes; drawAll and spawn index the array directly, so resetPool must
 * run first.
 */
package app.levels;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.core.sprite.AnimatedSprite;
import org.aldatro.core.sprite.SpriteSheet;

final class EffectPool {
	private AnimatedSprite animation;

	private boolean active;

	private int x;

	private int y;

	private static EffectPool[] pool;
	static Paint paint=new Paint();
	private EffectPool() {
		animation = new AnimatedSprite();
	}

	public static void resetPool()
	{
		if(pool==null) pool=new EffectPool[64]; 
		for (int i = 0; i < pool.length; i++) {
			if(pool[i]==null) pool[i]=new EffectPool();
			pool[i].active=false; 
			pool[i].animation.setPlaying(false);
			
		}
	}
	/** 绘制所有动画 */
	public static void drawAll(Canvas c) {
		for (int i = 0; i < pool.length; i++) {
			if(pool[i].active)
			{
				pool[i].animation.draw(c, paint, pool[i].x, pool[i].y);
				if(pool[i].animation.isFinished())
					pool[i].active=false;
			}
		}
	}

	public static void spawn(SpriteSheet ss, int x, int y) {
		// Takes the first inactive slot; when all 64 are busy, the effect is dropped.
		for (int i = 0; i < pool.length; i++) {
			if(pool[i].active)//池中有动画
			{
				continue;//继续看下一个
			}
			else
			{
				pool[i].active=true;
				pool[i].animation.setSheet(ss);
				pool[i].animation.play();
				pool[i].x=x;
				pool[i].y=y;
				break;
			}
		}
	}
}
