/*
 * Opens each menu screen other than the rounds by tapping fixed points on an 800×480 screen. Each
 * screen is checked through scene fields, static state, the pixels of a frame drawn into a bitmap,
 * or Robolectric's log. Every test starts with Driver.startAtMenu and most return through back(),
 * which taps the shared back position and waits for the main menu.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.aldatro.core.Engine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.Driver;
import app.levels.Kingdom;
import app.levels.RankEntry;
import app.sound.SoundManager;

/** The screens the main menu opens besides the rounds: help, settings, ranking, about, more games. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	@After
	public void stop() {
		Driver.stop();
	}

	/**
	 * All touches go at y 200, so only x changes along a swipe.
	 */
	static void touch(int action, float x) {
		Driver.touch(action, x, 200);
	}

	/** A finger swiped 500 px across the help page, leftwards for a positive distance. */
	static void swipe(float from, float to) {
		touch(MotionEvent.ACTION_DOWN, from);
		// A move at the midpoint gives the gesture two moves between its down and its up.
		touch(MotionEvent.ACTION_MOVE, (from + to) / 2);
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
	}

	/** Waits until the page's dot is the highlighted one, the dots being 20 px apart from x 340 at y 400. */
	static void waitForDot(final int page) throws Exception {
		// Draws a whole frame into a new bitmap on each try and reads the six dot centres; the
		// wait ends only when the page's dot alone has the highlight colour.
		Driver.waitFor(() -> {
			Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
			Engine.getInstance().draw(new Canvas(b));
			for (int i = 0; i < 6; i++)
				if ((b.getPixel(340 + 20 * i, 400) == -1535701) != (i == page))
					return false;
			return true;
		});
	}

	static void back() throws Exception {
		Driver.tap(60, 354);
		Driver.waitForScene(MainMenuScene.class);
	}

	@Test
	public void helpPagesSwipeWithTheirDotsAndBackReturns() throws Exception {
		Driver.startAtMenu();
		Driver.tap(587, 252);
		Driver.waitForScene(PlayScene.class);
		// The first page's dot is lit on entry, and a swipe from x 650 to x 150 goes forward one
		// page.
		waitForDot(0);
		swipe(650, 150);
		waitForDot(1);
		Driver.shot("help-2");
		// Five more forward swipes from page 1 would pass the sixth and last dot, so the wait for
		// dot 5 shows the pages stop at the end.
		for (int i = 0; i < 5; i++) {
			swipe(650, 150);
			Driver.run(1000);
		}
		waitForDot(5);
		// A swipe from left to right goes back one page.
		swipe(150, 650);
		waitForDot(4);
		Driver.shot("help-5");
		back();
	}

	@Test
	public void settingsSwitchSoundAndGuideAndBackReturns() throws Exception {
		Driver.startAtMenu();
		Driver.tap(586, 336);
		MenuScreen settings = Driver.waitForScene(MenuScreen.class);
		// The starting values are read rather than assumed, so the test holds for either state;
		// tapping whichever button is shown flips each setting.
		boolean sound = SoundManager.enabled, guide = Kingdom.getCurrent().active;
		Driver.tap(sound ? settings.soundOnButton : settings.soundOffButton);
		Driver.tap(guide ? settings.vibrateOnButton : settings.vibrateOffButton);
		assertEquals(!sound, SoundManager.enabled);
		assertEquals(!sound, settings.soundOnButton.isVisible());
		assertEquals(sound, settings.soundOffButton.isVisible());
		assertEquals(!guide, Kingdom.getCurrent().active);
		assertEquals(!guide, settings.vibrateOnButton.isVisible());
		assertEquals(guide, settings.vibrateOffButton.isVisible());
		Driver.shot("settings");
		// The newly shown sound button puts sound back to its starting value.
		Driver.tap(sound ? settings.soundOffButton : settings.soundOnButton);
		assertEquals(sound, SoundManager.enabled);
		back();
	}

	@Test
	public void rankingRanksThePlayerAmongRivalsAndBackReturns() throws Exception {
		Driver.startAtMenu();
		// The two saved scores add up to 30000 + 20000 = 50000, the score asserted at index 1 of
		// the eight entries.
		Kingdom.getCurrent().setBuilding(1, 2, 30000);
		Kingdom.getCurrent().setBuilding(2, 0, 20000);
		// This position opens the ranking, whose scene is AboutScene.
		Driver.tap(498, 338);
		Driver.waitForScene(AboutScene.class);
		Driver.run(500);
		Driver.shot("ranking");
		RankEntry[] ranking = Kingdom.getCurrent().getRanking();
		assertEquals(8, ranking.length);
		assertEquals("Kai.Weston", ranking[1].getName());
		assertEquals(50000, ranking[1].getScore());
		assertEquals("Lena.Hart", ranking[0].getName());
		assertEquals("Sara.Kim", ranking[7].getName());
		back();
	}

	@Test
	public void aboutBackReturnsAndMoreGamesOpensWithTheActivity() throws Exception {
		Driver.startAtMenu();
		Driver.tap(498, 250);
		AboutScreen about = Driver.waitForScene(AboutScreen.class);
		Driver.run(500);
		Driver.shot("about");
		// the about lines are drawn over the background
		Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Engine.getInstance().draw(new Canvas(b));
		int text = 0;
		// Counts the pixels of the text area, x 140 to 659 and y 80 to 259, that differ from the
		// screen's background image; more than 100 means lines were drawn.
		for (int x = 140; x < 660; x++)
			for (int y = 80; y < 260; y++)
				text += b.getPixel(x, y) != about.backgroundImage.getPixel(x, y) ? 1 : 0;
		assertTrue(text > 100);
		back();
		// Back on the menu, this position opens more games, which the test sees only as a
		// GameInterface log line naming the activity class.
		Driver.tap(587, 170);
		boolean opened = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameInterface"))
			opened |= item.msg.equals("viewMoreGames from " + Driver.activity.getClass().getName());
		assertTrue(opened);
	}
}
