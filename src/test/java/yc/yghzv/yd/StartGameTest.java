package yc.yghzv.yd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;

import org.aldatro.core.Engine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.levels.Kingdom;
import app.scene.MainMenuScene;

/**
 * Starts a program as its launcher would (-Dstart=activity class, the game by default), lets it
 * run, writes what its screen shows to target/start-NAME.png and prints the current scene.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameTest {
	@After
	public void stop() {
		if (Engine.getInstance() != null)
			Engine.getInstance().pause();
	}

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start", "");
		boolean game = name.isEmpty() || name.equals(SeaBedTravelsActivity.class.getName());
		Class<? extends Activity> type = Class.forName(game ? SeaBedTravelsActivity.class.getName() : name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().get();
		long end = System.currentTimeMillis() + (game ? 40000 : 2000);
		while (System.currentTimeMillis() < end && !(game && Engine.getInstance().getScene() instanceof MainMenuScene)) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		Thread.sleep(game ? 1500 : 0);
		Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		if (Engine.getInstance() != null && Engine.getInstance().getContext() == activity)
			Engine.getInstance().draw(new Canvas(shot));
		else
			activity.getWindow().getDecorView().draw(new Canvas(shot));
		File png = new File("target/start-" + type.getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Object scene = Engine.getInstance() == null ? null : Engine.getInstance().getScene();
		System.out.println("started " + type.getName() + "; scene: " + (scene == null ? "none" : scene.getClass().getName()) + "; screen: " + png);
		if (game) {
			assertTrue(scene instanceof MainMenuScene);
			assertNotNull(Kingdom.getCurrent());
		}
	}
}
