/*
 * Plays a round through its controls the way a player would: from the main menu through the guide,
 * item slots, pause panel, sound button and shop. knownBoard replaces the board with a fixed
 * layout, so use can name exactly which tile indices an item breaks. field reads private members
 * by reflection, and until checks a condition while holding the engine's monitor. Most steps tap a
 * control and then assert on the round's layers, counts, timer or SoundManager clips.
 */
package app.levels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.aldatro.core.Engine;
import org.aldatro.view.Screen;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.Driver;
import app.billing.PayManager;
import app.scene.LevelSelectScene;
import app.scene.MainMenuScene;
import app.scene.SceneSelectScene;
import app.sound.SoundManager;

/** The round's HUD as a player uses it: item slots, pause panel, sound, shop and guide. */
@RunWith(RobolectricTestRunner.class)
public class RoundControlsTest {
	@After
	public void stop() {
		Driver.stop();
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on the runtime class itself, not inherited
		// ones.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void until(final Callable<Boolean> condition) throws Exception {
		Driver.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The condition is read under the engine's lock, so it does not run while other
				// code holding that lock is changing the round.
				synchronized (Engine.getInstance()) {
					return condition.call();
				}
			}
		});
	}

	/** From the main menu: Start, scene 1, level 1; returns when the round's first frame is done. */
	static ResultScene enterLevel(Screen start) throws Exception {
		Driver.tap(start);
		// Takes the first scene button, then the first level button.
		Driver.tap(((Screen[]) field(Driver.waitForScene(SceneSelectScene.class), "sceneButtons"))[0]);
		Driver.tap(((Screen[]) field(Driver.waitForScene(LevelSelectScene.class), "levelButtons"))[0]);
		final ResultScene round = Driver.waitForScene(ResultScene.class);
		// musicStarted marks that the round's first frame has run.
		until(new Callable<Boolean>() {
			public Boolean call() { return round.musicStarted; }
		});
		return round;
	}

	/** A round reached from the main menu, past its guide and level intro. */
	static ResultScene playing() throws Exception {
		Engine engine = Driver.startAtMenu();
		ResultScene round = enterLevel((Screen) field(engine.getScene(), "playButton"));
		// Closes the guide, then starts the level from its intro.
		Driver.tap(round.closeButton);
		Driver.tap(round.levelScene.startButton);
		return round;
	}

	/** Columns of kinds A B C D E A B C D E, stone fish at 29 and 79; returns the tiles. */
	static Tile[] knownBoard(GameBoard board) {
		synchronized (Engine.getInstance()) {
			// 8 rows of 10 columns, so a tile's index is row × 10 + column: 23 is row 2, column 3.
			int[][] grid = new int[8][10];
			for (int[] row : grid)
				Arrays.fill(row, 1);
			grid[2][9] = grid[7][9] = 0;
			board.clearBoard();
			board.setupFromGrid(grid);
			for (Tile tile : board.gems)
				if (tile.kind != ChessType.Space)
					tile.kind = ChessType.values()[tile.tileIndex % 5];
			// Copying the array keeps the original tile objects for later comparison, even after
			// the board replaces them.
			return board.gems.clone();
		}
	}

	/** Taps a slot (and a fish), waits for the count to drop and the spark to land; returns the broken tiles' indices. */
	static String use(final GameScreen round, final int slot, Tile fish) throws Exception {
		// Every call resets the board, so each item acts on the same layout.
		final Tile[] tiles = knownBoard(round.board);
		final int count = round.counters.counts[slot];
		Driver.tap(round.counters.slots[slot]);
		if (fish != null) {
			Driver.run(100);
			// The fish passed in may belong to an earlier board; its index picks the tile at the
			// same place on the new one.
			Driver.tap(tiles[fish.tileIndex]);
		}
		until(new Callable<Boolean>() {
			// Done when exactly one count was spent and spark particle 0 is no longer alive.
			public Boolean call() { return round.counters.counts[slot] == count - 1 && !Particles.pool[0].alive; }
		});
		TreeSet<Integer> broken = new TreeSet<Integer>();
		synchronized (Engine.getInstance()) {
			for (int i = 0; i < tiles.length; i++)
				if (tiles[i].state == BlockState.Broken || !Arrays.asList(round.board.gems).contains(tiles[i]))
					broken.add(i);
		}
		return broken.toString();
	}

	@Test
	public void itemsLandOnTheirTargetAndSpendOneCount() throws Exception {
		final ResultScene round = playing();
		round.fixedSlot = 0; // no chain award may add a count meanwhile
		int[] counts = round.counters.counts.clone();
		Tile fish = knownBoard(round.board)[23]; // row 2, column 3, kind D
		int x = (int) fish.getPivotX(), y = (int) fish.getPivotY();

		// Slot 0 clears the fish's column, column 3.
		assertEquals("[3, 13, 23, 33, 43, 53, 63, 73]", use(round, 0, fish));
		assertEquals(x, (int) Particles.pool[0].posX); // the spark landed on the fish
		assertEquals(y, (int) Particles.pool[0].posY);
		// Slot 1 clears every kind-D tile, which is columns 3 and 8.
		assertEquals("[3, 8, 13, 18, 23, 28, 33, 38, 43, 48, 53, 58, 63, 68, 73, 78]", use(round, 1, fish));
		// Slot 4 clears column 3 and row 2, leaving out the stone at 29.
		assertEquals("[3, 13, 20, 21, 22, 23, 24, 25, 26, 27, 28, 33, 43, 53, 63, 73]", use(round, 4, fish));
		// Slot 5 breaks nothing but changes tile 23's kind.
		assertEquals("[]", use(round, 5, fish));
		assertNotEquals(ChessType.ChessD, round.board.gems[23].kind);
		long time = (Long) field(round.timeBar, "maxTime");
		assertEquals("[]", use(round, 3, null));
		// Slot 3 adds 10000 to maxTime.
		assertEquals(time + 10000, field(round.timeBar, "maxTime"));
		assertEquals("[]", use(round, 6, null));
		// Slot 6 breaks nothing; it sets scoreItemUsed and shows the score panel.
		assertTrue(round.scoreItemUsed && round.scoreDisplay.panel.isVisible());
		// Slot 2 breaks all 80 tiles.
		assertEquals(80, use(round, 2, null).split(",").length);
		// Slot 7 breaks only the two stones.
		assertEquals("[29, 79]", use(round, 7, null));
		// Each of the 8 slots was used once.
		for (int i = 0; i < 8; i++)
			counts[i]--;
		assertArrayEquals(counts, round.counters.counts);
		// for three seconds after the board or its stones broke, slot 2 spends nothing
		Driver.tap(round.counters.slots[2]);
		Driver.run(100);
		assertArrayEquals(counts, round.counters.counts);
		long launched;
		synchronized (Engine.getInstance()) {
			// Launches particle 0 at (0, 0) to measure its pace. The check allows 1 pixel of
			// error, so a startTime change of 500 expects posX near 50.
			Particles.launch(0, 0, 10000, 0, 100, null);
			launched = Particles.pool[0].startTime;
		}
		Driver.run(500);
		synchronized (Engine.getInstance()) { // 100 px a second since the launch, at an even speed
			assertEquals((Particles.pool[0].startTime - launched) / 10f, Particles.pool[0].posX, 1f);
		}
		Driver.shot("round-items");
	}

	@Test
	public void guideSoundPauseRestartAndQuit() throws Exception {
		// Gives every data source a 60000 ms length, so ShadowMediaPlayer can prepare and play the
		// clips.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) { return new ShadowMediaPlayer.MediaInfo(60000, 0); }
		});
		Engine engine = Driver.startAtMenu();
		Screen start = (Screen) field(engine.getScene(), "playButton");
		ResultScene round = enterLevel(start);
		// the guide is up while the profile's flag is on; its toggle flips the flag
		assertTrue(round.guideLayer.isVisible() && !round.hudLayer.isActive());
		Driver.shot("round-guide");
		Driver.tap(round.toggleArea);
		assertFalse(Kingdom.getCurrent().active);
		Driver.tap(round.toggleArea);
		assertTrue(Kingdom.getCurrent().active);
		// The third tap leaves the flag off, which the quit part below relies on.
		Driver.tap(round.toggleArea);
		Driver.tap(round.closeButton);
		assertTrue(round.levelLayer.isVisible() && !round.guideLayer.isVisible());
		Driver.tap(round.levelScene.startButton);
		assertTrue(round.hudLayer.isActive() && !round.levelLayer.isVisible());
		// clipThree plays once the level is started.
		assertTrue(SoundManager.clipThree.isPlaying());

		Driver.tap(round.soundButton);
		assertFalse(SoundManager.enabled || SoundManager.clipThree.isPlaying());
		Driver.tap(round.soundButton);
		assertTrue(SoundManager.enabled && SoundManager.clipThree.isPlaying());

		// pause saves the counts and stops timer and music; continue goes on
		Driver.run(200);
		// Spends a time card, so the counts differ from the stored ones before pause saves them.
		Driver.tap(round.counters.slots[3]);
		int[] counts = round.counters.counts.clone();
		Driver.tap(round.pauseButton);
		assertArrayEquals(counts, Kingdom.getCurrent().getResources());
		assertTrue(round.paused && round.pauseLayer.isVisible() && !round.hudLayer.isActive());
		assertFalse(SoundManager.clipThree.isPlaying());
		Driver.shot("round-paused");
		// The timer reads the same after 300 ms spent paused.
		long time = round.timeBar.timer.getTime();
		Driver.run(300);
		assertEquals(time, round.timeBar.timer.getTime());
		Driver.tap(round.continueButton);
		assertTrue(!round.paused && !round.pauseLayer.isVisible() && round.hudLayer.isActive());
		assertTrue(SoundManager.clipThree.isPlaying());

		// restart: a new board, score and timer, the saved counts
		round.scoreDisplay.score = 50;
		Tile first = round.board.gems[0];
		Driver.tap(round.pauseButton);
		Driver.tap(round.restartButton);
		assertTrue(!round.paused && !round.pauseLayer.isVisible() && round.hudLayer.isActive());
		assertTrue(round.scoreDisplay.score == 0 && round.board.gems[0] != first && round.timeBar.timer.getTime() < 1000);
		// Counts come back as pause saved them, with the spent time card included.
		assertArrayEquals(counts, round.counters.counts);
		assertTrue(SoundManager.clipThree.isPlaying());

		// quit: a normal round goes back to the map; with the flag off the next round has no guide
		Driver.tap(round.pauseButton);
		Driver.tap(round.quitButton);
		SceneSelectScene map = Driver.waitForScene(SceneSelectScene.class);
		Driver.tap(((Screen[]) field(map, "sceneButtons"))[0]);
		Driver.tap(((Screen[]) field(Driver.waitForScene(LevelSelectScene.class), "levelButtons"))[0]);
		round = Driver.waitForScene(ResultScene.class);
		final ResultScene next = round;
		until(new Callable<Boolean>() {
			public Boolean call() { return next.musicStarted; }
		});
		// With the guide flag off, the new round opens on the level intro.
		assertTrue(round.levelLayer.isVisible() && !round.guideLayer.isVisible());

		// an endless round quits to the main menu; its time card is off
		Driver.tap(round.levelScene.startButton);
		Driver.tap(round.pauseButton);
		Driver.tap(round.quitButton);
		// A normal round's quit leads to the scene map. Its back button goes to the main menu,
		// whose level button starts the endless round.
		Driver.tap((Screen) field(Driver.waitForScene(SceneSelectScene.class), "backButton"));
		Driver.tap((Screen) field(Driver.waitForScene(MainMenuScene.class), "levelButton"));
		final ChainScene endless = Driver.waitForScene(ChainScene.class);
		until(new Callable<Boolean>() {
			// Waiting for a positive time-card count shows the slot is disabled by the mode, not
			// by being empty.
			public Boolean call() { return endless.musicStarted && endless.counters.counts[3] > 0; }
		});
		Driver.run(100);
		assertFalse(endless.counters.slots[3].isEnabled());
		Driver.tap(endless.pauseButton);
		Driver.tap(endless.quitButton);
		Driver.waitForScene(MainMenuScene.class);
	}

	@Test
	public void shopSelectsConfirmsAndAsksForThePurchase() throws Exception {
		ResultScene round = playing();
		use(round, 3, null); // a time card spent before the shop stays spent after it
		int[] counts = round.counters.counts.clone();
		Driver.tap(round.helpButton);
		LevelSelectScreen shop = round.helpScreen;
		assertTrue(round.paused && round.helpLayer.isVisible() && !round.hudLayer.isActive());
		// The first tap on an item only selects it.
		Driver.tap(shop.levelButtons[2]);
		assertEquals(2, shop.selectedLevel);
		assertFalse(shop.levelMenu.isVisible());
		Driver.run(200); // the billing stand-in answers the press: unpaid
		// A second tap on the selected item opens the confirm menu and makes the shop's scene
		// inactive.
		Driver.tap(shop.levelButtons[2]);
		assertTrue(shop.levelMenu.isVisible() && !shop.levelScene.isActive());
		Driver.shot("round-shop-confirm");
		// Confirming asks for item 2 and closes the menu.
		Driver.tap(shop.levelMenu.playButton);
		assertEquals(50, PayManager.getPayState()); // asked for item 2
		assertEquals(2, app.billing.ItemCatalog.pendingItem);
		assertTrue(!shop.levelMenu.isVisible() && shop.levelScene.isActive());
		Driver.run(200);
		assertEquals(0, PayManager.getPayState());
		Driver.tap(shop.backButton);
		assertTrue(!round.paused && !round.helpLayer.isVisible() && round.hudLayer.isActive());
		// Back resumes the round; with the purchase unpaid, the counts are as they were before the
		// shop.
		assertArrayEquals(counts, round.counters.counts);
	}
}
