/*
 * Moves a camera toward a target screen at a set speed, clamped to bounds. On its first call,
 * update starts a GameClock. Each call measures the time since the last call and moves posX and
 * posY until the target sits at targetOffset from the camera. It then posts the distance moved
 * through notifier, or sets settled when nothing moved. notifier must be assigned before any move,
 * because it is dereferenced.
 */
package org.aldatro.view;

import org.aldatro.core.Engine;
import org.aldatro.core.GameClock;
import org.aldatro.event.Notifier;

/**
 * 摄像机
 */
public final class Camera {
	/**
	 * 摄像机移动事件
	 */
	static public final int MOVE_EVENT = Engine
			.getEventId("engine.camera.move");

	protected float posX, posY;

	protected float minX, maxX;

	protected float minY, maxY;

	public Notifier notifier;

	// tracking
	protected Screen target;

	float targetOffsetX, targetOffsetY;

	boolean settled;

	protected float speed;

	GameClock timer;

	long lastTick;

	

	public final float getPosX() {
		return posX;
	}


	public final float getPosY() {
		return posY;
	}


	public final void update() {
		
		if ( this.timer == null ) {
			this.timer = GameClock.getInstance();
			timer.start();
			lastTick = 0;
		}
		
		long now = timer.getTime();
		long deltaTime = now - lastTick;
		lastTick = timer.getTime();

		if (target != null) {
			// 跟踪
			float targetPositionX = targetOffsetX + posX;
			float targetPositionY = targetOffsetY + posY;			

			float px = posX;
			float py = posY;

			if (targetPositionX > target.getX()) {
				float delta = target.getX() - targetPositionX;
				// Speed is per 1000 clock units: speed 200 over 16 units gives 3.2. The move is
				// capped so it never passes the target, then clamped to minX.
				float move = posX - (speed / 1000) * deltaTime;
				if (move < posX + delta)
					move = posX + delta;
				posX = (int)(move < minX ? minX : move);
			} else {
				if (targetPositionX < target.getX()) {
					float delta = target.getX() - targetPositionX;
					float move = posX + (speed / 1000) * deltaTime;
					if (move > posX + delta)
						move = posX + delta;
					// The int cast drops fractions, so a step of 0.4 from 10 gives 10.4, which is
					// cast back to 10, and the camera can be reported settled short of its target.
					posX = (int)(move > maxX ? maxX : move);
				}
			}

			if (targetPositionY > target.getY()) {
				float delta = target.getY() - targetPositionY;
				float move = posY - (speed / 1000) * deltaTime;
				if (move < posY + delta)
					move = posY + delta;
				posY = (int)(move < minY ? minY : move);
			} else if (targetPositionY < target.getY()) {
				float delta = target.getY() - targetPositionY;
				float move = posY + (speed / 1000) * deltaTime;
				if (move > posY + delta)
					move = posY + delta;
				posY = (int)(move > maxY ? maxY : move);
			}			

			float dx = posX - px;
			float dy = posY - py;
			if (dx == 0 && dy == 0) {
				settled = true;
			} else {				
				notifier.args[0] = dx;
				notifier.args[1] = dy;
				notifier.post(this);
				settled = false;
			}
		}
	}

	
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		timer.stop();
		timer = null;
	}
}
