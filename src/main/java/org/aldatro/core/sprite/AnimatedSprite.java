/*
 * Derives the current frame from the time elapsed since a start moment rather than by counting
 * draws, so the frame rate does not change the speed. Stopping and resuming move that start moment
 * forward by the time spent stopped.
 */
package org.aldatro.core.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.core.Engine;

/**
 * Plays a sheet once, a frame per interval, and holds its last frame. In Simulate mode it follows
 * the engine's clock, which stops while the engine is paused; in Realtime mode the wall clock.
 */
public class AnimatedSprite {
	public enum Mode { Realtime, Simulate }

	private SpriteSheet sheet;
	/**
	 * Set the mode before setSheet or play, because start is measured on the clock of the mode in
	 * force at that moment.
	 */
	private Mode mode = Mode.Realtime;
	private int interval = 100, frame;
	private long start, stoppedAt;
	private boolean playing;

	private long now() {
		return mode == Mode.Simulate ? Engine.getInstance().clock.getTime() : System.nanoTime() / 1000000;
	}

	public final void setSheet(SpriteSheet sheet) {
		this.sheet = sheet;
		frame = 0;
		start = stoppedAt = now();
	}

	public final void setMode(Mode mode) { this.mode = mode; }
	public final void setFrameInterval(int ms) { interval = ms; }

	public final void play() {
		frame = 0;
		start = now();
		playing = true;
	}

	public final void setPlaying(boolean playing) {
		if (playing && !this.playing)
			start += now() - stoppedAt;
		else if (!playing && this.playing)
			stoppedAt = now();
		this.playing = playing;
	}

	public final void setFrame(int frame) {
		this.frame = frame;
		// Backdates start so that getFrame yields the requested frame: frame 3 at 100 ms puts
		// start 300 ms in the past.
		start = now() - frame * interval;
		stoppedAt = now();
	}

	public final int getFrame() {
		if (playing && sheet != null)
			frame = (int) Math.min((now() - start) / interval, sheet.getFrameCount() - 1);
		return frame;
	}

	/** True once a playing sheet has shown each of its frames for a full interval. */
	public final boolean isFinished() {
		// With 5 frames of 100 ms this becomes true at 500 ms, one interval after the last frame
		// appears.
		return sheet != null && playing && now() - start >= (long) sheet.getFrameCount() * interval;
	}

	public final SpriteSheet getSheet() { return sheet; }

	public final void draw(Canvas canvas, Paint paint, float x, float y) {
		if (sheet != null)
			sheet.draw(canvas, paint, getFrame(), x, y);
	}

	public final void release() {
		playing = false;
		sheet = null;
	}
}
