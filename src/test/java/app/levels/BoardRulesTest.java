/*
 * Exercises the board's rules on fixed boards instead of random ones. build turns one 10-bit mask
 * per row into an 8x10 grid of fish and stones and then overrides chosen cells' kinds. Cell index
 * is row times 10 plus column. path feeds cells to selectGem in order, and commitSelection decides
 * whether they break. A separate test round-trips the player profile through Storage.
 */
package app.levels;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.aldatro.core.Engine;
import org.aldatro.storage.Storage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.Driver;
import yc.yghzv.yd.SeaBedTravelsActivity;

/**
 * The board's rules on boards built with setupFromGrid: path selection, hasNoExits, neighbours and
 * the refill, and the profile's save and load.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
	GameBoard board;

	@Before
	public void start() throws Exception {
		// The engine is paused right after setup so its frames do not move the board under test.
		Driver.reset();
		Driver.activity = Robolectric.buildActivity(SeaBedTravelsActivity.class).setup().get();
		Engine.getInstance().pause();
		board = new GameBoard();
	}

	@After
	public void stop() {
		Driver.stop();
	}

	/** A board of stones (0) and fish (1), then the kinds given by index, kind, index, kind... */
	void build(int[] rows, Object... kinds) {
		int[][] grid = new int[8][10];
		for (int i = 0; i < 80; i++)
			grid[i / 10][i % 10] = (rows[i / 10] >> (9 - i % 10)) & 1;
		board.setupFromGrid(grid);
		for (int k = 0; k < kinds.length; k += 2)
			board.gems[(Integer) kinds[k]].setKind((ChessType) kinds[k + 1]);
	}

	void path(int... cells) {
		for (int i : cells)
			board.selectGem(board.gems[i]);
	}

	BlockState[] states(int... cells) {
		BlockState[] s = new BlockState[cells.length];
		for (int k = 0; k < cells.length; k++)
			s[k] = board.gems[cells[k]].getState();
		return s;
	}

	static BlockState[] all(BlockState s, int n) {
		BlockState[] a = new BlockState[n];
		Arrays.fill(a, s);
		return a;
	}

	@Test
	public void aPathBreaksOnlyWhenItEnclosesItsWholeGroup() {
		// row 0: A A B . A . A A A ; row 1: A A (A = ChessA, B = ChessB, . = stone)
		build(new int[] { 0x3ae, 0x300, 0, 0, 0, 0, 0, 0 }, 2, ChessType.ChessB);
		// Row 0's 0x3ae makes fish of cells 0, 1, 2, 4, 6, 7 and 8, and row 1 adds cells 10 and
		// 11; cell 2 becomes ChessB.
		Vector<Tile> selected = board.selection.selectedGems;
		path(0, 2, 11); // another kind, then a fish only diagonal to the end: neither joins
		assertEquals(1, selected.size());
		// Cell 11 is refused again, and returning to 1 while 1 is the end changes nothing.
		path(1, 11, 1); // touching the one before the end takes the end back
		assertEquals(Arrays.asList(board.gems[0], board.gems[1]), selected);
		board.selection.commitSelection(); // 10 and 11 are left outside: nothing breaks
		assertTrue(selected.isEmpty());
		assertArrayEquals(all(BlockState.Normal, 4), states(0, 1, 10, 11));

		// The loop 0, 1, 11, 10 covers all four connected fish of the kind, so the whole group
		// breaks.
		path(0, 1, 11, 10);
		board.selection.commitSelection();
		assertArrayEquals(all(BlockState.Broken, 4), states(0, 1, 10, 11));
		// The break broadcast carries the path in the order it was selected.
		assertEquals(Arrays.asList(board.gems[0], board.gems[1], board.gems[11], board.gems[10]), board.breakBroadcaster.args[0]);

		path(4); // a lone fish is no closed path
		board.selection.commitSelection();
		assertEquals(BlockState.Normal, board.gems[4].getState());

		board.gems[8].setState(BlockState.Broken); // a breaking fish of the kind is no way out
		path(6, 7);
		board.selection.commitSelection();
		// With 8 already breaking, the path 6, 7 counts as the whole group.
		assertArrayEquals(all(BlockState.Broken, 2), states(6, 7));
	}

	@Test
	public void neighboursStopAtTheEdgesAndTheRefillDropsColumnsFromAbove() {
		// Every cell is a fish.
		build(new int[] { 0x3ff, 0x3ff, 0x3ff, 0x3ff, 0x3ff, 0x3ff, 0x3ff, 0x3ff });
		Tile[] g = board.gems.clone();
		// Directions 0 to 3 give the cells above, below, left and right; 4 gives none.
		assertArrayEquals(new Tile[] { g[13], g[33], g[22], g[24], null }, new Tile[] { board.neighbor(g[23], 0),
				board.neighbor(g[23], 1), board.neighbor(g[23], 2), board.neighbor(g[23], 3), board.neighbor(g[23], 4) });
		// Each edge yields null: left of column 0, right of column 9, above row 0 and below row 7.
		assertArrayEquals(new Tile[4], new Tile[] { board.neighbor(g[20], 2), board.neighbor(g[9], 3), board.neighbor(g[5], 0),
				board.neighbor(g[75], 1) });

		board.removeGem(25);
		board.removeGem(15);
		// A removed cell leaves a null neighbour.
		assertNull(board.neighbor(g[35], 0));
		board.paused = true;
		board.update();
		// While paused, update does not refill.
		assertNull(board.gems[25]);
		board.paused = false;
		board.update();
		// The tile from cell 5 falls two rows to fill 25, the lowest gap.
		assertSame(g[5], board.gems[25]);
		assertEquals(Arrays.asList(25, 5, 2, 107), Arrays.asList(g[5].tileIndex, g[5].tileRow, g[5].tileCol, g[5].targetY));
		Tile top = board.gems[5], second = board.gems[15];
		assertFalse(Arrays.asList(g).contains(top) || Arrays.asList(g).contains(second));
		// Two new tiles fill cells 5 and 15, each starting 128 above its target. Targets step by
		// 43 per row, so row 0 is 21, row 1 is 64 and row 2 is 107.
		assertEquals(Arrays.asList(5, 15, -107f, -64f, 21, 64), Arrays.asList(top.tileIndex, second.tileIndex, top.getY(),
				second.getY(), top.targetY, second.targetY));
		// Cells outside column 5 and the cell below the gaps keep their tiles.
		assertSame(g[24], board.gems[24]);
		assertSame(g[35], board.gems[35]);
	}

	@Test
	public void theProfileRecordReadsBackAsSaved() {
		Kingdom.createKingdom("p");
		Kingdom saved = Kingdom.getCurrent();
		saved.year = 2;
		saved.turnCount = 7;
		saved.active = false;
		// Each of these values must survive the save and load.
		saved.setTroops(3, 9, 3);
		saved.setBuilding(2, 7, 4321);
		saved.markChecked(2, 10);
		saved.unlock(3);
		saved.addResources(7, 4);
		saved.claim(24);
		saved.updateMaxValue(999);
		// createPlayers resets the profiles, so the ones asserted next can only come from the
		// stored bytes.
		Kingdom.createPlayers();
		Kingdom.load(Storage.load("players"));
		Kingdom k = Kingdom.getCurrent();
		assertNotSame(saved, k);
		// The check set at (2, 10) reads back as (3, 0).
		assertEquals(Arrays.asList("p", 2, 7, false, 3, 4321, true, true, 7, true, 1, 999), Arrays.asList(k.name, k.year,
				k.turnCount, k.active, k.getTroops(3, 9), k.getBuilding(2, 7), k.isChecked(3, 0), k.isUnlocked(3),
				k.getResources()[7], k.isClaimed(24), k.reserve2, k.getMaxValue()));
		// Loading a three-byte record fails without replacing the current profile.
		Kingdom.load(new byte[3]); // a cut record leaves the profile in play
		assertSame(k, Kingdom.getCurrent());
	}
}
