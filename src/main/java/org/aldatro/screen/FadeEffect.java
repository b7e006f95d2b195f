/*
 * Screen that fades its alpha in or out according to clock time. Each update moves alpha by (delta
 * / duration) * speed, so with the defaults 15 and 4, a delta of 30 gives a step of 8. isFinished
 * checks alpha against 255 or 0 for the current mode.
 */
package org.aldatro.screen;

import org.aldatro.core.Engine;

public final class FadeEffect extends GameScreen {
	private long duration;

	private float speed;

	private FadeMode mode;

	private long lastTime;

	private long now;

	public FadeEffect() {
		this(null);
	}

	public FadeEffect(FadeMode fade) {
		duration = 15;
		speed = 4.0F;
		mode = fade;
	}

	public final void play(FadeMode fade) {
		mode = fade;
	}

	public final void setDuration(long time) {
		duration = time;
	}

	@Override
	public final void update() {
		now = Engine.getInstance().clock.getTime();
		// lastTime starts at 0, so without resetTime the first delta is the whole clock reading.
		long delta = now - lastTime;
		lastTime = now;
		float step = (delta / (float) duration) * speed;		
		int alpha;
		switch (mode) {
		case FadeIn:
			alpha = (int) (getAlpha() + step);
			setAlpha(alpha);
			break;
		case FadeOut:
			alpha = (int) (getAlpha() - step);
			setAlpha(alpha);
			break;
		}		
	}

	/**
	 * 修改上次时间引用
	 */
	public final void resetTime() {
		lastTime = Engine.getInstance().clock.getTime();
	}

	public final boolean isFinished() {
		switch (mode) {
		case FadeIn:
			if (getAlpha() >= 255)
				return true;
			break;
		case FadeOut:
			if (getAlpha() <= 0)
				return true;
			break;
		}
		return false;
	}
}
