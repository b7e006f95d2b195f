/*
 * Runs six transition types in turn between two solid-colour scenes, with the engine paused so the
 * test draws every frame itself. Each transition is set as the scene and drawn until the engine's
 * scene is no longer the transition, within 40 frames. By then both Plain scenes must have drawn,
 * and the next frame must show the incoming colour at the centre.
 */
package org.aldatro.scene.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.core.Engine;
import org.aldatro.scene.Scene;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Driver;

/** Each transition draws the outgoing and the incoming scene, then makes the incoming one current. */
@RunWith(RobolectricTestRunner.class)
public class TransitionTest {
	/** A scene of one colour that counts how often it is drawn. */
	static final class Plain extends Scene {
		/**
		 * Counts onDraw calls and is reset before each transition.
		 */
		int draws;

		Plain(int color) {
			setColor(color);
		}

		protected void onDraw(Canvas canvas) {
			draws++;
			super.onDraw(canvas);
		}
	}

	@After
	public void stop() {
		Driver.stop();
	}

	@Test
	public void drawBothScenesThenInstallTheIncomingOne() throws Exception {
		Engine engine = Driver.startAtMenu();
		engine.pause(); // the test draws the frames itself
		Plain[] scenes = { new Plain(Color.RED), new Plain(Color.BLUE) };
		engine.setScene(scenes[0]);
		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		for (int i = 0; i < 6; i++) {
			// The scenes alternate, so each transition leaves the scene the previous one
			// installed.
			Plain out = scenes[i % 2], in = scenes[(i + 1) % 2];
			Transition t = i == 0 ? new BitmapFadeTransition(in) : i == 1 ? new FadeToColorTransition(in)
					: i == 2 ? new SlideLeftTransition(in) : i == 3 ? new SlideRightTransition(in)
					: i == 4 ? new ZoomInTransition(in) : new ZoomOutTransition(in);
			String name = t.getClass().getSimpleName();
			engine.setScene(t);
			out.draws = in.draws = 0;
			boolean both = false;
			for (int frames = 0; engine.getScene() == t; frames++) {
				assertTrue(name + " still runs", frames < 40);
				// Read before the draw, so it covers only the frames drawn while the transition
				// was still current.
				both = out.draws > 0 && in.draws > 0;
				engine.draw(canvas);
			}
			assertTrue(name + " drew both scenes", both);
			assertSame(name, in, engine.getScene());
			engine.draw(canvas);
			// The centre pixel (400, 240) must be the incoming scene's colour once it draws alone.
			assertEquals(name, in.getColor(), screen.getPixel(400, 240));
		}
	}
}
