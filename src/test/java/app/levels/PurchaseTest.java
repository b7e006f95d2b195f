/*
 * Tests buying items and unlocks at four places: the main menu, the level grid, the in-round shop
 * and the result panel. GameInterface.setPaid decides whether a purchase goes through. buy taps,
 * sees PayManager report 50 while the request is open, lets 200 ms pass, then checks the toast and
 * the return to 0. A success must change and save the profile, and a failure must leave it as it
 * was. The paid flags and unlocks are static, so stop clears them after each test.
 */
package app.levels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.Driver;
import app.billing.ItemCatalog;
import app.billing.PayManager;
import app.scene.LevelSelectScene;
import app.scene.MainMenuScene;
import app.scene.SceneSelectScene;

import cn.cmgame.billing.api.GameInterface;

import org.aldatro.core.Engine;
import org.aldatro.storage.Storage;
import org.aldatro.view.Screen;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Purchases from the menu, the level grid, the shop and the result panel through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * The toast text expected whenever the purchase is unpaid.
	 */
	static final String FAILED = "购买道具 失败！";

	@After
	public void stop() {
		Driver.stop();
		// These flags are static and outlive the test, so each is put back to unpaid and locked.
		GameInterface.setPaid(false);
		ItemCatalog.trialPackUnlocked = ItemCatalog.hardCardUnlocked = false;
		PayManager.setPayState((byte) 0);
	}

	/** Taps, lets the billing answer, and checks no purchase is left pending. */
	static void buy(float x, float y, String toast) throws Exception {
		Driver.tap(x, y);
		// 50 is the state while a request is open; a tap that asks for nothing fails here.
		assertEquals(50, PayManager.getPayState());
		Driver.run(200);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(0, PayManager.getPayState());
	}

	@Test
	public void unpaidChangesNothingPaidAddsSavesAndOpens() throws Exception {
		Driver.startAtMenu();
		Kingdom k = Kingdom.getCurrent();
		// A copy of the item counts before any purchase; later checks compare the profile against
		// it.
		int[] counts = k.getResources().clone();

		// The menu's trial pack: unpaid adds nothing; paid adds 3 of each item, is saved, and
		// the button is gone on the next entry.
		buy(498, 170, FAILED);
		assertFalse(ItemCatalog.trialPackUnlocked);
		assertArrayEquals(counts, k.getResources());
		GameInterface.setPaid(true);
		buy(498, 170, "购买道具成功！");
		// The trial pack adds 3 to each of the 8 counts, so a count of 5 becomes 8.
		for (int i = 0; i < 8; i++)
			counts[i] += 3;
		assertArrayEquals(counts, k.getResources());
		Kingdom.load(Storage.load("players"));
		k = Kingdom.getCurrent();
		assertArrayEquals(counts, k.getResources());
		java.lang.reflect.Field buyButton = MainMenuScene.class.getDeclaredField("buyButton");
		buyButton.setAccessible(true);
		// GameManager.sceneTask holds the menu scene. Its private buyButton is read so that its
		// visibility can be checked across a scene change.
		Screen buy = (Screen) buyButton.get(GameManager.sceneTask);
		assertTrue(buy.isVisible());
		Driver.tap(53, 175);
		Driver.waitForScene(SceneSelectScene.class);
		Driver.tap(60, 354);
		Driver.waitForScene(MainMenuScene.class);
		// After leaving the menu and coming back, the pack button is hidden.
		assertFalse(buy.isVisible());

		// Level 4 of scene 0 stays locked while the hard card is unpaid.
		GameInterface.setPaid(false);
		// Marks levels 2 and 3 of scene 0 checked and turns the guide off, so the grid's taps
		// reach those levels directly.
		k.markChecked(0, 2);
		k.markChecked(0, 3);
		k.active = false;
		Driver.tap(53, 175);
		Driver.waitForScene(SceneSelectScene.class);
		Driver.tap(BoardPositions.bonusPoints[0][0], BoardPositions.bonusPoints[0][1]);
		Driver.waitForScene(LevelSelectScene.class);
		LevelSelectScene grid = (LevelSelectScene) Engine.getInstance().getScene();
		buy(453, 120, FAILED);
		Driver.run(300);
		assertSame(grid, Engine.getInstance().getScene());
		// A refused hard card keeps the player on the grid, and no level starts: turnCount stays
		// 0.
		assertEquals(0, k.turnCount);

		// Level 3; the shop's chain (item 1) adds 100.
		Driver.tap(333, 120);
		final GameScreen round = Driver.waitForScene(GameScreen.class);
		Driver.waitFor(() -> round.levelLayer.isEnabled());
		Driver.tap(400, 360);
		Driver.tap(100, 21);
		assertTrue(round.helpLayer.isEnabled());
		GameInterface.setPaid(true);
		buy(336, 135, "购买道具成功！");
		// counts[1] already includes the trial pack's 3.
		assertEquals(counts[1] + 100, k.getResources()[1]);
		Driver.tap(60, 354);

		// The result panel's next button after level 3 buys the hard card first.
		synchronized (Engine.getInstance()) {
			// A very large score and a maxTime of 1, set under the engine's lock, make the round
			// end at once and open the result panel.
			round.scoreDisplay.score = 100000;
			round.timeBar.setMaxTime(1);
		}
		Driver.waitFor(() -> round.gameScene.completed);
		GameInterface.setPaid(false);
		buy(round.gameScene.buttonRight.getPivotX(), round.gameScene.buttonRight.getPivotY(), FAILED);
		// When the purchase is refused, the next button leaves turnCount on the finished level's
		// index, 2.
		assertEquals(2, k.turnCount);
		GameInterface.setPaid(true);
		buy(round.gameScene.buttonRight.getPivotX(), round.gameScene.buttonRight.getPivotY(), "购买道具成功！");
		assertTrue(ItemCatalog.hardCardUnlocked);
		// With the card bought, the same button moves on to turn 3.
		Driver.tap(round.gameScene.buttonRight);
		assertEquals(3, k.turnCount);
	}
}
