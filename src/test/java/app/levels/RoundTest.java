/*
 * Plays one level from the main menu to a saved profile under Robolectric. It drives taps and
 * touches through Driver and reads state back from scene fields, from static catalog and profile
 * fields, and from FloatText's private pool by reflection. The steps must run in this order: scene
 * select, level select, the round's guide and level intro, a scripted eight-tile path on a grid
 * the test builds, a forced end of time, the next level played twice to nothing, then a restart.
 * Board and timer changes are made while holding the engine's monitor.
 */
package app.levels;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.aldatro.core.Engine;
import org.aldatro.view.Screen;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Driver;
import app.billing.ItemCatalog;
import app.billing.PayManager;
import app.scene.LevelSelectScene;
import app.scene.SceneSelectScene;
import app.text.FloatText;

/**
 * A normal round from the main menu: scene and level select, a closed path on a known board, the
 * result panel's save and its next button, and the saved profile after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	/**
	 * Ends the driven game after every test, so each test starts its own with Driver.startAtMenu.
	 */
	@After
	public void stop() {
		Driver.stop();
	}

	/**
	 * Sends the event at the tile's pivot, so a path is drawn tile by tile through their pivots.
	 */
	static void touch(int action, Tile tile) {
		Driver.touch(action, tile.getPivotX(), tile.getPivotY());
	}

	/** The floating messages now shown. */
	static List<String> floats() throws Exception {
		// Reads FloatText's static pool array and keeps the text of each non-null entry flagged in
		// use; the inUse check is what keeps finished messages still in the pool out of the list.
		List<String> texts = new ArrayList<String>();
		Field pool = FloatText.class.getDeclaredField("pool"), text = FloatText.class.getDeclaredField("text"),
				inUse = FloatText.class.getDeclaredField("inUse");
		pool.setAccessible(true);
		text.setAccessible(true);
		inUse.setAccessible(true);
		for (Object f : (Object[]) pool.get(null))
			if (f != null && (Boolean) inUse.get(f))
				texts.add((String) text.get(f));
		return texts;
	}

	@Test
	public void roundFromTheMenuSavesStarsBestScoreAndUnlock() throws Exception {
		Engine engine = Driver.startAtMenu();
		// Sets the static hard-card flag and pay state to known values before the level select
		// reads them.
		ItemCatalog.hardCardUnlocked = false;
		PayManager.setPayState((byte) 0);
		Driver.tap(53, 175); // play
		Driver.waitForScene(SceneSelectScene.class);
		Driver.tap(317, 100); // scene 2, locked
		assertTrue(floats().contains("此场景暂未开启"));
		Kingdom.getCurrent().markChecked(0, 3); // level 4 open, to see it ask for the hard card
		Driver.tap(139, 199);
		final LevelSelectScene levels = Driver.waitForScene(LevelSelectScene.class);
		assertFalse(levels.unlocked[1]);
		// -1 means nothing has been asked for, so the check below sees only the request from the
		// level-4 tap; the locked level-2 tap must leave the turn count and the scene unchanged.
		ItemCatalog.pendingItem = -1;
		Driver.tap(213, 120); // level 2, locked
		Driver.tap(453, 120); // level 4
		assertEquals(8, ItemCatalog.pendingItem);
		assertEquals(0, Kingdom.getCurrent().turnCount);
		assertSame(levels, engine.getScene());

		// The first slot on the same row, 120 px left of level 2, starts the round.
		Driver.tap(93, 120);
		final ResultScene round = Driver.waitForScene(ResultScene.class);
		// The guide comes up some time after the scene appears, so the test waits for it before
		// closing it.
		Driver.waitFor(new Callable<Boolean>() {
			public Boolean call() { return round.guideVisible; }
		});
		Driver.tap(round.closeButton);
		assertTrue(round.levelLayer.isVisible());
		// a level intro shown twice keeps one score panel and three stars
		LevelScene intro = new LevelScene(round);
		intro.a_();
		Screen panel = intro.scorePanel;
		intro.b_();
		Screen[] stars = intro.stars;
		intro.c_();
		intro.b_();
		assertNull(panel.getParent());
		for (Screen star : stars)
			assertNull(star.getParent());
		Driver.tap(round.levelScene.startButton);
		assertFalse(round.levelLayer.isVisible());

		// a row of eight fish of the award kind among stones, one of them flashing
		int[][] grid = new int[8][10];
		// With ten columns a row, row 2 columns 0 to 7 are gems[20] to gems[27], the tiles the
		// path below walks; gems[10] sits right above gems[20].
		for (int c = 0; c < 8; c++)
			grid[2][c] = 1;
		final Tile stone;
		final int slot;
		synchronized (engine) {
			round.board.clearBoard();
			round.board.setupFromGrid(grid);
			round.board.gems[22].animated = true;
			round.awardType = ChessType.ChessA;
			stone = round.board.gems[10];
			slot = round.awardSlot;
		}
		// Down on the row's first tile, a move over each of the other seven, then up on the last.
		touch(MotionEvent.ACTION_DOWN, round.board.gems[20]);
		for (int c = 1; c < 8; c++)
			touch(MotionEvent.ACTION_MOVE, round.board.gems[20 + c]);
		assertEquals(8, round.board.selection.selectedGems.size());
		touch(MotionEvent.ACTION_UP, round.board.gems[27]);
		// 8 tiles at 50 each is 400, and adding 100 and 500 gives 1000.
		assertEquals(8 * 50 + 100 + 500, round.scoreDisplay.score);
		// The award is counted in the slot read before the touch, not in one chosen afterwards.
		assertEquals(1, round.counters.getSavedCount(slot));
		assertTrue(floats().containsAll(java.util.Arrays.asList("8x50", "奖励时间+5秒", "奖励道具!")));
		Driver.waitFor(new Callable<Boolean>() { // the stones above fall into the row, new fish come from above
			public Boolean call() { return round.board.gems[20] == stone && round.board.gems[0] != null; }
		});

		synchronized (engine) {
			// A maximum time of 1 lets the round end soon without more play, which the wait for
			// completed relies on.
			round.timeBar.setMaxTime(1);
		}
		Driver.waitFor(new Callable<Boolean>() {
			public Boolean call() { return round.gameScene.completed; }
		});
		assertTrue(floats().containsAll(java.util.Arrays.asList("新的记录产生", "新的评分产生", "新的关卡开启")));
		Driver.shot("round-result");
		Kingdom k = Kingdom.getCurrent();
		assertEquals(2, k.getTroops(0, 0)); // 1000 + 500 for the item won: two stars of 1000, 1500, 2000
		// The best score kept for level 1 is the 1500 reached, and level 2 is now open.
		assertEquals(1500, k.getBuilding(0, 0));
		assertTrue(k.isChecked(0, 1));

		Driver.tap(round.gameScene.buttonRight); // next level
		Driver.waitFor(new Callable<Boolean>() {
			// Waits for a different ResultScene, since the finished round is itself a ResultScene
			// until it is replaced.
			public Boolean call() { return Engine.getInstance().getScene() instanceof ResultScene && Engine.getInstance().getScene() != round; }
		});
		assertEquals(1, Kingdom.getCurrent().turnCount);
		final ResultScene next = (ResultScene) engine.getScene();
		Driver.waitFor(new Callable<Boolean>() {
			public Boolean call() { return next.guideVisible; }
		});
		Driver.tap(next.closeButton);
		Driver.tap(next.levelScene.startButton);
		for (int play = 0; play < 2; play++) { // no points: the panel offers the map and a retry only
			synchronized (engine) {
				next.timeBar.setMaxTime(1);
			}
			Driver.waitFor(new Callable<Boolean>() {
				public Boolean call() { return next.gameScene.completed; }
			});
			// With no points the next button stays hidden on both plays; only the first play
			// retries, which hides the result layer and turns the timer back on.
			assertFalse(next.gameScene.buttonRight.isVisible());
			if (play == 0) {
				Driver.tap(next.gameScene.buttonMiddle); // retry
				assertFalse(next.resultLayer.isVisible());
				assertTrue(next.timeBar.isEnabled());
			}
		}
		Driver.tap(next.gameScene.buttonLeft); // map
		Driver.waitForScene(SceneSelectScene.class);

		Driver.stop();
		Driver.startAtMenu(); // a new activity reads the saved profile
		k = Kingdom.getCurrent();
		assertEquals(2, k.getTroops(0, 0));
		assertEquals(1500, k.getBuilding(0, 0));
		assertTrue(k.isChecked(0, 1));
		// The level-2 plays, which scored nothing, opened no level 3, and the turn count read back
		// is the 1 reached before the restart.
		assertFalse(k.isChecked(0, 2));
		assertEquals(1, k.turnCount);
	}
}
