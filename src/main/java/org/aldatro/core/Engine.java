/*
 * One Engine serves the whole app through a static instance; init(Activity) replaces it, and the
 * old loop thread stops on its next pass because run checks instance == this. Every method that
 * touches the scene, the event queue or the drawing is synchronized on the engine, so the loop
 * thread's frame(), the view's touch and key callbacks and setScene never interleave. Events
 * queued by postEvent are drained in order at the end of each frame, touch and key, after the pass
 * that queued them. pause and resume gate both the loop's work and the clock.
 */
package org.aldatro.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.HashMap;
import java.util.Vector;

import org.aldatro.core.image.ImageLoader;
import org.aldatro.event.Notifier;
import org.aldatro.scene.Scene;

/**
 * The engine: one per activity, reached through getInstance(). It holds the current scene and
 * runs the loop thread that updates it and draws it into an 800x480 frame, shown scaled on the
 * surface whenever the surface gives a canvas. Touches and keys reach the scene between frames;
 * events posted meanwhile are delivered after the frame or input that posted them.
 */
public final class Engine implements Runnable, View.OnTouchListener, View.OnKeyListener {
	/**
	 * Static, so ids are shared by all engines and survive init(Activity).
	 */
	private static final HashMap<String, Integer> eventIds = new HashMap<String, Integer>();
	private static Engine instance;

	/** Shake offset applied to the whole frame. */
	public static int offsetX, offsetY;

	public SurfaceHolder holder;
	public Canvas canvas;
	/**
	 * Starts true, so the loop does no frame work until resume().
	 */
	public boolean paused = true;
	/**
	 * Started in the constructor; pause and resume freeze it, which also freezes AnimatedSprite in
	 * Simulate mode.
	 */
	public final GameClock clock = new GameClock();
	public final ImageLoader imageManager = new ImageLoader();

	private final Activity activity;
	private final int width = 800, height = 480;
	private SurfaceView view;
	private Scene scene;
	private Thread loop;
	/**
	 * Fixed 800x480 offscreen frame: scenes always draw in these coordinates, and frame() scales
	 * the result to the surface.
	 */
	private final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	private final Canvas frameCanvas = new Canvas(frame);
	private final Vector<Object[]> events = new Vector<Object[]>();

	private Engine(Activity activity) {
		this.activity = activity;
		clock.start();
	}

	public static void init(Activity activity) {
		instance = new Engine(activity);
	}

	/** Makes sure an engine exists, for code that runs before any activity. */
	public static void init() {
		// Leaves any existing engine in place; an engine made here has no activity, so
		// getContext() returns null until init(Activity) replaces it.
		if (instance == null)
			instance = new Engine(null);
	}

	public static Engine getInstance() {
		return instance;
	}

	public static Engine get() {
		return instance;
	}

	/** The id of an event name, the same for every caller of the same name. */
	public static synchronized int getEventId(String name) {
		Integer id = eventIds.get(name);
		if (id == null)
			eventIds.put(name, id = eventIds.size() + 1);
		return id;
	}

	/**
	 * The frame is translated by offsetX, so the visible left edge in scene coordinates is
	 * -offsetX.
	 */
	public static int getLeft() { return -offsetX; }
	public static int getTop() { return -offsetY; }
	public static int getCanvasWidth() { return instance.width; }
	public static int getCanvasHeight() { return instance.height; }

	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getScreenWidth() { return width; }
	public int getScreenHeight() { return height; }

	public Activity getContext() {
		return activity;
	}

	public void setView(SurfaceView view) {
		this.view = view;
		view.setOnTouchListener(this);
		view.setOnKeyListener(this);
	}

	public View getView() {
		return view;
	}

	public Scene getScene() {
		return scene;
	}

	/** Makes a scene current: the old one exits, the new one is prepared and started. */
	public synchronized void setScene(Scene next) {
		Scene old = scene;
		// Setting the current scene again is a no-op, so that scene is not exited and restarted;
		// next must not be null.
		if (old == next)
			return;
		if (old != null)
			old.exit();
		next.prepare();
		scene = next;
		next.start();
	}

	/** Restarts the engine clock for a new game. */
	public void initialize() {
		clock.reset();
	}

	public synchronized void prepare() {
		if (scene != null)
			scene.prepare();
	}

	public synchronized void startLoop() {
		if (loop == null) {
			loop = new Thread(this, "engine");
			// Daemon, so the thread does not keep the process alive; startLoop starts it at most
			// once per engine.
			loop.setDaemon(true);
			loop.start();
		}
	}

	public synchronized void pause() {
		paused = true;
		clock.pause();
		if (scene != null)
			scene.pause();
	}

	public synchronized void resume() {
		paused = false;
		clock.resume();
		if (scene != null)
			scene.resume();
		// The first resume also starts the loop thread.
		startLoop();
	}

	public void run() {
		while (instance == this) {
			long begin = System.nanoTime();
			if (!paused)
				frame();
			// Aims at a 33 ms period: a 20 ms frame sleeps 13 ms, and a frame of 32 ms or more
			// still sleeps 1 ms.
			long wait = 33 - (System.nanoTime() - begin) / 1000000;
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Updates and draws the current scene, then shows the frame if the surface gives a canvas. */
	synchronized void frame() {
		if (scene == null)
			return;
		// Update runs before drawing, so each shown frame reflects this tick's state.
		scene.update();
		draw(frameCanvas);
		// lockCanvas can return null, for example before the surface exists; the scene still
		// updates and events still drain.
		Canvas c = holder == null ? null : holder.lockCanvas();
		if (c != null) {
			// A null source rectangle takes the whole frame, which is stretched to the surface
			// size without keeping the aspect ratio.
			c.drawBitmap(frame, null, new android.graphics.Rect(0, 0, c.getWidth(), c.getHeight()), null);
			holder.unlockCanvasAndPost(c);
		}
		deliverEvents();
	}

	public synchronized void postEvent(Notifier notifier, Object source) {
		events.add(new Object[] { notifier, source });
	}

	synchronized void deliverEvents() {
		while (!events.isEmpty()) {
			// First in, first out; an event posted during delivery joins the same drain, because
			// the lock is reentrant and the loop rechecks isEmpty.
			Object[] event = events.remove(0);
			((Notifier) event[0]).deliver(event[1]);
		}
	}

	/** Draws the current scene on a canvas of any size. */
	public synchronized void draw(Canvas c) {
		c.save();
		// Scaling comes before translating, so offsets are in frame pixels: a 1600x960 canvas
		// scales by 2, and a shake offset of 5 moves 10 device pixels.
		c.scale(c.getWidth() / (float) width, c.getHeight() / (float) height);
		c.drawColor(Color.BLACK);
		c.translate(offsetX, offsetY);
		if (scene != null)
			scene.draw(c);
		c.restore();
	}

	public synchronized boolean onTouch(View v, MotionEvent event) {
		// A view without size gives no coordinate mapping, so such touches are refused.
		if (scene == null || v.getWidth() == 0 || v.getHeight() == 0)
			return false;
		MotionEvent e = MotionEvent.obtain(event);
		// Maps view pixels to frame pixels: on a 1600-wide view, x = 400 becomes 200. The copy
		// leaves the caller's event unchanged and is recycled after use.
		e.setLocation(event.getX() * width / v.getWidth(), event.getY() * height / v.getHeight());
		scene.touch(e);
		e.recycle();
		deliverEvents();
		return true;
	}

	public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
		// Events are drained even when the scene did not handle the key.
		boolean handled = scene != null && scene.key(event);
		deliverEvents();
		return handled;
	}
}
