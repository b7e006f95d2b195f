/*
 * Base for screen effects that draw through a shared pool of offscreen buffers. initBuffers must
 * run before any getBuffer, because it creates the pool's two entries. getBuffer lends a free
 * buffer to this effect on first use and keeps it until release hands it back. finishListeners
 * carries the finished event.
 */
package org.aldatro.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.aldatro.core.Engine;
import org.aldatro.view.Screen;
import org.aldatro.event.Notifier;
import org.aldatro.util.OffscreenBuffer;

/**
 * 特效
 */
public abstract class Effect {

	/**
	 * 该特效被销毁
	 */
	static public final int finishedEvent = Engine
			.getEventId("engine.effect.finished");

	public final Notifier finishListeners = new Notifier(finishedEvent);

	Paint paint;

	Screen screen;

	OffscreenBuffer surface;

	Rect srcRect, dstRect;
	
	boolean finished;

	public Effect(Screen s) {
		screen = s;
		srcRect = new Rect();
		dstRect = new Rect();
	}

	public abstract void draw(Canvas c);

	/**
	 * 离屏缓存
	 */
	static OffscreenBuffer[] buffers;

	static public void initBuffers() {
		buffers = new OffscreenBuffer[2];
		for (int i = 0; i < buffers.length; i++)
			buffers[i] = new OffscreenBuffer(Engine.getInstance().getScreenWidth(),
					Engine.getInstance().getScreenHeight());
	}

	public final Canvas getBuffer() {
		if (surface == null) {
			// Scans the pool for a buffer that is not in use, and throws once the scan passes the
			// last entry without finding one.
			for (int i = 0; ; i++) {
				if (i >= buffers.length)
					throw new RuntimeException("J2Effect.getBuffer():" + "离屏缓冲耗尽," + "特效用的太多了!");
				if (!buffers[i].isInUse()) {
					surface = buffers[i];
					surface.acquire(this);
					break;
				}
			}
		}
		return surface.getCanvas();
	}

	public final void release() {
		if (surface != null) {
			surface.release(this);
			// Clearing surface makes the next getBuffer acquire a buffer again.
			surface = null;
		}
	}

	public final boolean getFinished() {
		return finished;
	}
}
