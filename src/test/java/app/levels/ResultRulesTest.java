/*
 * Calls the round's scoring and the result panel's save directly on a ResultScene loaded through
 * GameManager.loadScene, with the engine paused so no frame runs in between. score builds a break
 * of n tiles and returns the points it added. save sets the profile's year and turn, then lets a
 * finished GameScene record a score. The second test reloads the profile from storage to see what
 * was kept.
 */
package app.levels;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.aldatro.core.Engine;
import org.aldatro.storage.Storage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Driver;

/**
 * A round's scoring (ResultScene.applyScoreEffects) and what its result panel saves
 * (GameScene.onUpdate), on a round built as SceneLoader builds it; the profile's record.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultRulesTest {
	@After
	public void stop() {
		Driver.stop();
	}

	/** The points a break of n tiles of the kind, the first `flashing` of them flashing, gives. */
	static int score(ResultScene round, ChessType kind, int n, int flashing) {
		// The tiles are made fresh, with the first `flashing` of them flashing, so they need not
		// be on the board.
		Vector<Tile> tiles = new Vector<Tile>();
		for (int i = 0; i < n; i++)
			tiles.add(Tile.create(kind, i < flashing));
		int before = round.scoreDisplay.score;
		round.applyScoreEffects(tiles);
		return round.scoreDisplay.score - before;
	}

	static void save(ResultScene round, int year, int turn, int score) {
		Kingdom.getCurrent().year = year;
		Kingdom.getCurrent().turnCount = turn;
		GameScene panel = new GameScene(round);
		panel.starThresholds = Kingdom.getGoalRow(year, turn);
		panel.score = score;
		panel.finished = true;
		panel.onUpdate();
	}

	@Test
	public void scoringFollowsTheTableFlashingFishAndTheAward() throws Exception {
		Driver.startAtMenu();
		// Pausing keeps the game loop from changing score or time while the test calls the round
		// itself.
		Engine.getInstance().pause();
		GameManager.loadScene(0);
		ResultScene round = (ResultScene) GameManager.menuScene;
		round.resetRound();
		round.resumeGame();
		Field maxTime = TimeBar.class.getDeclaredField("maxTime");
		maxTime.setAccessible(true);
		long time = (Long) maxTime.get(round.timeBar);
		// ChessA becomes the award kind; the award is tracked in awardSlot's counter.
		round.awardType = ChessType.ChessA;
		int slot = round.awardSlot;

		// Per-tile values read from these checks: 15 at 3 tiles, 20 at 4, 25 at 5, and 50 from 12
		// on, plus 100 for each flashing tile.
		assertEquals(3 * 15, score(round, ChessType.ChessB, 3, 0));
		assertEquals(12 * 50 + 2 * 100, score(round, ChessType.ChessB, 12, 2)); // past the table: its last entry
		// After the two ChessB breaks, the round's maxTime is 10000 longer.
		assertEquals(time + 10000, maxTime.get(round.timeBar));
		assertEquals(4 * 20, score(round, ChessType.ChessA, 4, 0)); // one short of the award chain
		round.fixedSlot = 0;
		assertEquals(5 * 25, score(round, ChessType.ChessA, 5, 0)); // no award chain set
		assertEquals(0, round.counters.getSavedCount(slot));
		round.fixedSlot = 5;
		// With fixedSlot 5, a five-tile ChessA break earns the award: 5 × 25 + 500 = 625, and the
		// award slot's saved count goes from 0 to 1.
		assertEquals(5 * 25 + 500, score(round, ChessType.ChessA, 5, 0));
		assertEquals(1, round.counters.getSavedCount(slot));

		// maxTime is time + 10000 here, so this call leaves it at −time − 10000.
		round.timeBar.addTime(-2 * time - 20000); // more than the round has: the empty bar still draws
		round.timeBar.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void thePanelOnlyRaisesStarsAndBestScoreAndLevel10OpensTheNextScene() throws Exception {
		Driver.startAtMenu();
		Engine.getInstance().pause();
		GameManager.loadScene(0);
		ResultScene round = (ResultScene) GameManager.menuScene;
		round.resetRound();
		int[] stars = Kingdom.getGoalRow(0, 9);
		// A score of stars[1] gives level 9 of year 0 two stars. The lower score after it must
		// change neither the stars nor the best score.
		save(round, 0, 9, stars[1]);
		save(round, 0, 9, stars[0] - 1);
		// A score below the first threshold in year 1, turn 3, is still recorded as the best but
		// earns no star.
		save(round, 1, 3, stars[0] - 1);
		Kingdom played = Kingdom.getCurrent();
		// Reloading gives a new Kingdom object, so the checks see only what was written to
		// storage.
		Kingdom.load(Storage.load("players"));
		Kingdom k = Kingdom.getCurrent();
		assertNotSame(played, k);
		assertEquals(Arrays.asList(2, stars[1], 0, stars[0] - 1), Arrays.asList(k.getTroops(0, 9), k.getBuilding(0, 9),
				k.getTroops(1, 3), k.getBuilding(1, 3)));
		// Finishing turn 9 of year 0 unlocks and builds year 1 and opens its first level, but not
		// its level 4 and not year 2.
		assertEquals(Arrays.asList(true, true, true, false, false), Arrays.asList(k.isUnlocked(1), k.isBuilt(1),
				k.isChecked(1, 0), k.isChecked(1, 4), k.isUnlocked(2)));
	}
}
