/*
 * Director task that prepares the main menu. start() loads the menu background, then either loads
 * saved player data on first entry or releases the game scenes and their clip when returning from
 * play, and builds the menu scenes. stop() then fades to the main-menu scene and starts the theme
 * and scene1 clips.
 */
package app.levels;

import org.aldatro.core.Engine;
import org.aldatro.scene.transition.BitmapFadeTransition;
import org.aldatro.sound.AudioClip;
import org.aldatro.storage.Storage;
import app.sound.SoundManager;

import yc.yghzv.yd.R;

public final class MenuLoader implements Lifecycle
{
	final GameManager owner;
	/**
	 * true on first entry after the splash, false when returning from a game.
	 */
	boolean fromMenu;
	public MenuLoader(GameManager app, boolean fromMenu)
	{
		this.owner = app;
		this.fromMenu = fromMenu;
	}
	@Override
	public final void start()
	{
		GameManager.menuBackground = Engine.getInstance().imageManager.loadBitmap(GameManager.instance, "mainMenu/background.png");
		GameManager.director.setBackground(GameManager.menuBackground);
		
		if (this.fromMenu)
		{
			// Saved data is loaded only if it is stored. With none, a default kingdom is created
			// so Kingdom.getCurrent() is set for the menus.
			if (Storage.exists("players")) {
				Kingdom.load(Storage.load("players"));
			}
		
			if (Kingdom.getCurrent()==null) {
				Kingdom.createKingdom("玩家成就");
			}
			PieceNames.init();
		} else {
			if (GameManager.menuScene != null) {
				GameManager.menuScene.release();
			}
			if (GameManager.loadingScene != null) {
				GameManager.loadingScene.release();
			}
			if (GameManager.levelScene != null) {
				GameManager.levelScene.release();
			}
			if (GameManager.aboutScene != null) {
				GameManager.aboutScene.release();
			}
			GameManager.menuScene = null;
			GameManager.loadingScene = null;
			GameManager.levelScene = null;
			GameManager.aboutScene = null;
			if (SoundManager.clipThree != null) {
				SoundManager.clipThree.release();
				SoundManager.clipThree = null;
			}
		}
		this.owner.initResources();
		this.owner.initPlayScene();
		this.owner.initRankScene();
		this.owner.initRatingScene();
		
		this.owner.initMapScene();
		this.owner.initOptionsScene();
		this.owner.initHelpScene();
		this.owner.initStoreScene();
	}
	
	@Override
	public final void stop()
	{
		
		// Relies on start() having created sceneTask through initResources.
		Engine.getInstance().setScene(new BitmapFadeTransition(GameManager.sceneTask));
		// Clips are created only when missing and started only when not already playing, so
		// repeated returns to the menu keep one running track each.
		if (SoundManager.clipOne == null)
		{
			SoundManager.clipOne = AudioClip.create(Engine.getInstance().getContext(), R.raw.theme);
			SoundManager.clipOne.prepare();
		}
		if (!SoundManager.clipOne.isPlaying()) {
			SoundManager.clipOne.play();
		}
		if (SoundManager.clipTwo == null)
		{
			SoundManager.clipTwo = AudioClip.create(Engine.getInstance().getContext(), R.raw.scene1);
			SoundManager.clipTwo.prepare();
		}
		if (!SoundManager.clipTwo.isPlaying()) {
			SoundManager.clipTwo.play();
		}
	}
}
