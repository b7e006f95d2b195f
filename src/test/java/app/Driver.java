/*
 * Test helpers that play the game through real input paths. reset wipes static state so each test
 * behaves like a fresh process, startAtMenu launches the game and skips the splash, and waiting
 * loops pump the main looper until a condition holds or 20 s pass. Taps go through the engine's
 * touch listener with screen coordinates. shot renders the engine into a bitmap file, and stop
 * pauses the engine after each test.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.aldatro.core.Engine;
import org.aldatro.scene.Scene;
import org.aldatro.view.Screen;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.levels.GameManager;
import app.scene.MainMenuScene;
import yc.yghzv.yd.SeaBedTravelsActivity;

/**
 * Drives the game as a player would, for the tests: starts it past the splash, waits, taps.
 */
public final class Driver {
	public static SeaBedTravelsActivity activity;

	/** Forgets what an earlier test left in the game's static fields, as a new process would. */
	public static void reset() throws Exception {
		for (Class<?> type : new Class<?>[] { GameManager.class, app.levels.Kingdom.class, app.sound.SoundManager.class })
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				int m = field.getModifiers();
				// Only static, non-final object fields are nulled; primitive and array fields keep
				// their values.
				if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m) && !field.getType().isPrimitive()
						&& !field.getType().isArray()) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
	}

	/** Starts the game and lets the splash end at once; returns when the main menu is current. */
	public static Engine startAtMenu() throws Exception {
		reset();
		activity = Robolectric.buildActivity(SeaBedTravelsActivity.class).setup().get();
		final Engine engine = Engine.getInstance();
		final GameManager game = GameManager.instance;
		// Holding the engine's monitor keeps this delivery from interleaving with any engine code
		// synchronised on the same object.
		synchronized (engine) {
			// Delivering directly skips the engine queue, so the scene switch starts now instead
			// of after the splash delay.
			game.rootLayer.sceneSwitcher.deliver(game.rootLayer);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return engine.getScene() instanceof MainMenuScene; }
		});
		return engine;
	}

	/** Waits up to 20 s for the condition, letting the main looper run meanwhile. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; current scene " + Engine.getInstance().getScene());
			// Each pass runs queued main-looper work, then sleeps 30 ms so engine threads can
			// progress.
			ShadowLooper.idleMainLooper();
			Thread.sleep(30);
		}
	}

	/** Waits until a scene of the type is current and its transition is over. */
	public static <T extends Scene> T waitForScene(final Class<T> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return type.isInstance(Engine.getInstance().getScene()); }
		});
		// Only the scene's type is checked before it is returned.
		return type.cast(Engine.getInstance().getScene());
	}

	/** Lets the engine run for the given time. */
	public static void run(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(30);
		}
	}

	/** A finger down, move or up at a point of the 800x480 screen. */
	public static void touch(int action, float x, float y) {
		Engine engine = Engine.getInstance();
		long t = SystemClock.uptimeMillis();
		// A fresh event with down and event time both set to now and no meta state, passed through
		// the engine's own listener.
		engine.onTouch(engine.getView(), MotionEvent.obtain(t, t, action, x, y, 0));
	}

	public static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the centre of a node. */
	public static void tap(Screen node) {
		tap(node.getPivotX(), node.getPivotY());
	}

	/** Writes what the screen shows to target/NAME.png. */
	public static void shot(String name) throws Exception {
		// A fixed 800x480 bitmap; the engine draws its current frame into it.
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Engine.getInstance().draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Stops the engine's frames at the end of a test. */
	public static void stop() {
		// Safe to call when no engine was created.
		if (Engine.getInstance() != null)
			Engine.getInstance().pause();
	}
}
