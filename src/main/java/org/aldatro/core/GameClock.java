/*
 * Measures game time in milliseconds from a nanoTime base and hides paused spans by moving that
 * base forward on resume.
 */
package org.aldatro.core;

/**
 * A stopwatch of its own: time in milliseconds since start(), frozen while paused.
 */
public class GameClock {
	private long base, pausedAt;
	private boolean running, paused;

	public static GameClock getInstance() {
		// Each call returns a new clock that has not been started, so its getTime gives 0 until
		// start.
		return new GameClock();
	}

	static long millis() {
		return System.nanoTime() / 1000000;
	}

	public final void start() {
		base = millis();
		running = true;
		paused = false;
	}

	public final void reset() {
		start();
	}

	public final void stop() {
		running = false;
	}

	public final boolean isRunning() {
		return running;
	}

	public final void pause() {
		if (running && !paused) {
			paused = true;
			pausedAt = millis();
		}
	}

	public final void resume() {
		if (paused) {
			paused = false;
			// Example: started at 1000, paused at 1500 and resumed at 2500, the base moves to
			// 2000, so at 3000 getTime returns 1000.
			base += millis() - pausedAt;
		}
	}

	public final long getTime() {
		return running ? (paused ? pausedAt : millis()) - base : 0;
	}

	public final long getElapsed() { return getTime(); }
	public final long now() { return getTime(); }
}
