/*
 * End-to-end tests drive the running game under Robolectric through Driver taps and waits, then
 * check scene fields, the floating-text pool and drawn pixels. path, free and extend find a chain
 * that covers every tile of one same-kind group, and trace plays that chain as one drag, which is
 * how both the endless round and the maze get cleared. floats reads the shown messages from
 * FloatText's private static pool by reflection. frame renders the current scene into an 800×480
 * bitmap, and count measures one colour in a rectangle of it. Each test starts from the menu, and
 * stop tears the driver down after it.
 */
package app.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.aldatro.core.Engine;
import org.aldatro.storage.Storage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Driver;
import app.scene.MainMenuScene;
import app.text.FloatText;

/** The endless round, the maze, and the two scenes nothing shows (statistics, win). */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
	@After
	public void stop() {
		Driver.stop();
	}

	/**
	 * Events are sent at the tile's pivot point, read at the moment of the call.
	 */
	static void touch(int action, Tile tile) {
		Driver.touch(action, tile.getPivotX(), tile.getPivotY());
	}

	/** A path through every tile of the seed's group, each step to a neighbour, or null. */
	static List<Tile> path(GameBoard board, Tile seed) {
		// Flood fill: the loop bound grows as tiles are appended, and free skips tiles already in
		// group, so each same-kind tile joined through neighbours is added exactly once. A seed
		// with no same-kind neighbour leaves a group of one.
		List<Tile> group = new ArrayList<Tile>();
		group.add(seed);
		for (int i = 0; i < group.size(); i++)
			group.addAll(free(board, group.get(i), group));
		// Orders the start tiles by how many same-kind neighbours each has, fewest first. In a
		// straight run of three, the two ends (one neighbour each) sort before the middle (two),
		// and a path starting from the middle could never cover all three.
		group.sort((a, b) -> free(board, a, new ArrayList<Tile>()).size() - free(board, b, new ArrayList<Tile>()).size());
		for (Tile start : group) {
			List<Tile> p = new ArrayList<Tile>();
			p.add(start);
			if (extend(board, p, group.size()))
				return p;
		}
		// The result is null when no start tile has a path through the whole group, as in a T of
		// four tiles.
		return null;
	}

	/** The tile's neighbours of its kind that are not taken. */
	static List<Tile> free(GameBoard board, Tile tile, List<Tile> taken) {
		List<Tile> list = new ArrayList<Tile>();
		// Tries the four directions 0 to 3 that board.neighbor takes. A null neighbour means there
		// is no tile there, and the list.contains test keeps a tile reached twice from being
		// listed twice.
		for (int d = 0; d < 4; d++) {
			Tile n = board.neighbor(tile, d);
			if (n != null && n.kind == tile.kind && !taken.contains(n) && !list.contains(n))
				list.add(n);
		}
		return list;
	}

	/** Depth first, trying the neighbour with the fewest ways on first. */
	static boolean extend(GameBoard board, List<Tile> p, int size) {
		// Succeeds once the path holds as many tiles as the group; size is the group size passed
		// from path.
		if (p.size() == size)
			return true;
		List<Tile> next = free(board, p.get(p.size() - 1), p);
		// Among the unvisited same-kind neighbours of the last tile, those with the fewest onward
		// moves are tried first, so they are less likely to be left stranded.
		next.sort((a, b) -> free(board, a, p).size() - free(board, b, p).size());
		for (Tile n : next) {
			p.add(n);
			if (extend(board, p, size))
				return true;
			// Undoes the step before trying the next neighbour, so p is back to its entry length
			// whenever this returns false.
			p.remove(p.size() - 1);
		}
		return false;
	}

	/** Drags a finger along the path, as the player traces it. */
	static void trace(List<Tile> p) {
		// A press on the first tile, a move onto every tile in order (the first included), and a
		// lift on the last, so the game sees one unbroken drag.
		touch(MotionEvent.ACTION_DOWN, p.get(0));
		for (Tile tile : p)
			touch(MotionEvent.ACTION_MOVE, tile);
		touch(MotionEvent.ACTION_UP, p.get(p.size() - 1));
	}

	/** The floating texts now shown. */
	static String floats() throws Exception {
		Field pool = FloatText.class.getDeclaredField("pool"), text = FloatText.class.getDeclaredField("text"),
				inUse = FloatText.class.getDeclaredField("inUse");
		pool.setAccessible(true);
		text.setAccessible(true);
		inUse.setAccessible(true);
		StringBuilder all = new StringBuilder();
		// The pool is a static array, so it is read with a null owner. Empty slots and texts not
		// in use are skipped, and each shown text ends with '|', so callers test the result with
		// contains.
		for (Object f : (Object[]) pool.get(null))
			if (f != null && inUse.getBoolean(f))
				all.append(text.get(f)).append('|');
		return all.toString();
	}

	static Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		// The engine draws its current scene onto the bitmap once; every region that count checks
		// lies within these 800×480 pixels.
		Engine.getInstance().draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Pixels in the rectangle whose every channel is within 8 of the colour's. */
	static int count(Bitmap b, int color, int left, int top, int right, int bottom) {
		int n = 0;
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++) {
				int p = b.getPixel(x, y), far = 0;
				// Only the channels at shifts 0, 8 and 16 are compared, so alpha never counts. For
				// example, pixel 0xFF0A0A0A against 0xFF000000 differs by 10 in each channel, far
				// becomes 3, and the pixel is not counted.
				for (int shift = 0; shift < 24; shift += 8)
					far += Math.abs((p >> shift & 255) - (color >> shift & 255)) > 8 ? 1 : 0;
				n += far == 0 ? 1 : 0;
			}
		return n;
	}

	@Test
	public void endlessRoundHasNoTimerShowsTheBestAndKeepsItOnQuit() throws Exception {
		Driver.startAtMenu();
		// This tap on the menu opens the endless ChainScene; the test waits for its guide to show
		// before closing it.
		Driver.tap(92, 252);
		final ChainScene round = Driver.waitForScene(ChainScene.class);
		Driver.waitFor(() -> round.guideLayer.isVisible());
		Driver.tap(round.closeButton);
		// An endless round's time bar is neither visible nor enabled.
		assertFalse(round.timeBar.isVisible() || round.timeBar.isEnabled());
		// Waits until every cell holds a tile in the Normal state, resting at y = tileCol × 43 +
		// 21, so the pivots the drag uses are final.
		Driver.waitFor(() -> {
			for (Tile t : round.board.gems)
				if (t == null || t.getState() != BlockState.Normal || t.getY() != t.tileCol * 43 + 21)
					return false;
			return true;
		});
		List<Tile> chain = null;
		// Takes the first non-Space tile whose group has a covering path of two or more tiles. A
		// null or one-tile result resets chain, and the search goes on. If no group qualifies,
		// chain stays null and trace throws.
		for (Tile t : round.board.gems)
			if (chain == null && t.kind != ChessType.Space) {
				List<Tile> p = path(round.board, t);
				chain = p != null && p.size() > 1 ? p : null;
			}
		trace(chain);
		// Each traced tile is worth at least 10 points, so a chain of 4 must score at least 40.
		assertTrue(round.scoreDisplay.score >= chain.size() * 10);
		Driver.shot("endless");
		// the best's row of the score frame shows its white digits
		assertTrue(count(frame(), 0xFFFFFFFF, 66, 67, 120, 81) > 0);
		Driver.tap(round.pauseButton);
		Driver.tap(round.quitButton);
		Driver.waitForScene(MainMenuScene.class);
		// The score is read after the quit, so it is the round's final score.
		int score = round.scoreDisplay.score;
		assertEquals(score, Kingdom.getCurrent().getMaxValue());
		// Reloading the profiles from storage shows the best score was written out, not only kept
		// in memory.
		Kingdom.load(Storage.load("players"));
		assertEquals(score, Kingdom.getCurrent().getMaxValue());
	}

	@Test
	public void mazeOpensReachableLayoutsAndClaimsASolvedOne() throws Exception {
		Driver.startAtMenu();
		Kingdom kingdom = Kingdom.getCurrent();
		kingdom.claim(0);
		kingdom.claim(1);
		// With layouts 0 and 1 claimed, this tap opens the maze on layout 2 with its help dialog.
		Driver.tap(50, 330);
		final LevelScreen maze = Driver.waitForScene(LevelScreen.class);
		Driver.waitFor(() -> maze.dialogPanel.isVisible());
		assertEquals(4, maze.progressBar.helpIds[0]);
		Driver.run(700);
		Driver.shot("maze-help");
		Driver.tap(maze.returnButton);
		assertFalse(maze.dialogPanel.isVisible());
		// Closing the help leaves the maze on the first unclaimed layout.
		assertEquals(2, maze.currentLevel);
		// layout 3 waits for layout 2; 1 and back to 2 are open
		Driver.tap(maze.nextButton);
		assertEquals(2, maze.currentLevel);
		assertTrue(floats().contains("通过此题开启下一题"));
		Driver.tap(maze.prevButton);
		assertEquals(1, maze.currentLevel);
		Driver.tap(maze.nextButton);
		assertEquals(2, maze.currentLevel);
		// fish finds a ChessA tile, and the drag covers its whole group, which solves the layout.
		trace(path(maze.board, fish(maze)));
		assertTrue(floats().contains("过关!"));
		// the message floats in white over the board's stones
		assertTrue(count(frame(), 0xFFFFFFFF, 330, 150, 490, 200) > 20);
		Driver.shot("maze-solved");
		// The claim comes after the message: layout 2 is claimed only once the maze has moved on
		// to layout 3.
		assertFalse(kingdom.isClaimed(2));
		Driver.waitFor(() -> maze.currentLevel == 3);
		assertTrue(kingdom.isClaimed(2));
		assertEquals(3, kingdom.countClaimed());
		assertTrue(floats().contains("迷宫完成!"));
		Driver.shot("maze-next");
		// solving a solved layout again moves on but claims nothing
		Driver.tap(maze.prevButton);
		trace(path(maze.board, fish(maze)));
		Driver.waitFor(() -> maze.currentLevel == 3);
		assertEquals(3, kingdom.countClaimed());
		assertEquals(3, kingdom.reserve2);
		assertFalse(floats().contains("迷宫完成!"));
		for (int i = 0; i < 17; i++) // more asks for the locked layout 4 than messages can show
			Driver.tap(maze.nextButton);
		// Every ask for the locked layout is refused, so the maze stays on layout 3.
		assertEquals(3, maze.currentLevel);
		Driver.startAtMenu(); // a new start reads the saved profile
		assertTrue(Kingdom.getCurrent().isClaimed(2));
	}

	@Test
	public void mazeGoesBackToTheFirstLayoutAfterTheLast() throws Exception {
		Driver.startAtMenu();
		Kingdom kingdom = Kingdom.getCurrent();
		// Turns the profile's guide flag off, so no help dialog covers the maze.
		kingdom.active = false;
		// Claims layouts 0 to 23, leaving 24 as the only unclaimed one.
		for (int i = 0; i < 24; i++)
			kingdom.claim(i);
		Driver.tap(50, 330);
		final LevelScreen maze = Driver.waitForScene(LevelScreen.class);
		Driver.waitFor(() -> maze.board.gems != null);
		assertFalse(maze.dialogPanel.isVisible());
		assertEquals(24, maze.currentLevel);
		Driver.tap(maze.nextButton);
		// Next from 24 goes nowhere while 24 is unsolved.
		assertEquals(24, maze.currentLevel);
		trace(path(maze.board, fish(maze)));
		// Solving the last layout wraps the maze round to 0 and brings the claimed count to 25.
		Driver.waitFor(() -> maze.currentLevel == 0);
		assertEquals(25, kingdom.countClaimed());
		Driver.shot("maze-wrapped");
	}

	static Tile fish(LevelScreen maze) {
		// Returns the first ChessA tile, skipping empty cells, or null if the board has none.
		for (Tile t : maze.board.gems)
			if (t != null && t.kind == ChessType.ChessA)
				return t;
		return null;
	}

	@Test
	public void statisticsSceneDrawsTheProfileAndReturns() throws Exception {
		final Engine engine = Driver.startAtMenu();
		Kingdom.getCurrent().timestamp = 3725000;
		// Builds and sets the statistics scene while holding the engine's monitor, the same lock
		// the tests take around other direct changes to running game state.
		synchronized (engine) {
			GameManager.initRankScene();
			engine.setScene(GameManager.rankScene);
		}
		Driver.run(300);
		Driver.shot("statistics");
		// the player's name in yellow at the top of the panel
		assertTrue(count(frame(), 0xFFFFFF00, 200, 100, 600, 200) > 20);
		Driver.tap(GameManager.rankScene.returnButton);
		Driver.waitForScene(MainMenuScene.class);
	}

	@Test
	public void winSceneFiresFireworksAndScrollsItsText() throws Exception {
		final Engine engine = Driver.startAtMenu();
		WinScene win = new WinScene();
		synchronized (engine) {
			engine.setScene(win);
		}
		// Gives the fireworks and the scrolling text 1500 ms to run.
		Driver.run(1500);
		Driver.shot("win");
		// the text has scrolled in from the right, and particles fall over the background
		assertTrue(win.scrollX < 700);
		int background = win.backgroundBitmap.getPixel(0, 0);
		// The band from y 112 to 340 is 228 rows of 800 pixels. Subtracting the pixels that still
		// match the background bitmap's top-left colour leaves those covered by text or particles,
		// and more than 50 are required.
		assertTrue(800 * 228 - count(frame(), background, 0, 112, 800, 340) > 50);
	}
}
