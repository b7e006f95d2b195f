/*
 * Director task that moves from the menus into a chosen scene. start() releases every menu scene,
 * the menu background and every game scene, then rebuilds what the id needs: ids 0 to 2 create one
 * game scene through loadScene, and ids 3 to 5 rebuild the menu scenes. stop() resets the chosen
 * game scene's round or, for id 4, restarts the menu music, then fades to the scene.
 */
package app.levels;

import org.aldatro.core.Engine;
import org.aldatro.scene.Scene;
import org.aldatro.scene.transition.BitmapFadeTransition;
import org.aldatro.sound.AudioClip;
import app.sound.SoundManager;

import yc.yghzv.yd.R;

public final class SceneLoader implements Lifecycle {
	final GameManager owner;
	/**
	 * 0 to 2 pick a game scene, 3 the main menu, 4 the map scene and 5 the options scene.
	 */
	int sceneId;
	public SceneLoader(GameManager paramGameApplication, int paramSceneId)
	{
		this.owner = paramGameApplication;
		this.sceneId = paramSceneId;
	}
	@Override
	public final void start()
	{
		if (GameManager.sceneTask != null) {
			GameManager.sceneTask.release();
		}
	
		if (GameManager.playScene != null) {
			GameManager.playScene.release();
		}
		if (GameManager.ratingScene != null) {
			GameManager.ratingScene.release();
		}
		if (GameManager.helpScene != null) {
			GameManager.helpScene.release();
		}
		if (GameManager.mapScene != null) {
			GameManager.mapScene.release();
		}
		if (GameManager.optionsScene != null) {
			GameManager.optionsScene.release();
		}
		if (GameManager.storeScene != null) {
			GameManager.storeScene.release();
		}
		if (GameManager.menuBackground != null) {
			Engine.getInstance().imageManager.releaseBitmap(GameManager.instance, GameManager.menuBackground);
		}
		GameManager.menuBackground = null;
		GameManager.sceneTask = null;
		GameManager.mapScene = null;
		
		GameManager.optionsScene = null;
		
		GameManager.playScene = null;
	
		GameManager.ratingScene = null;
		// rankScene is set to null here, and none of the cases below recreate it.
		GameManager.rankScene = null;
		GameManager.helpScene = null;
		GameManager.storeScene = null;
		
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
		
		// Does nothing for ids 3 to 5, whose game scene fields stay null after the clearing above.
		this.owner.loadScene(this.sceneId);
		switch (this.sceneId)
		{
		case 3: 
		case 4: 
		case 5: 
			this.owner.initResources();
			this.owner.initPlayScene();
			this.owner.initRatingScene();
			this.owner.initStoreScene();
			this.owner.initMapScene();
			this.owner.initOptionsScene();
			this.owner.initHelpScene();
			break;
		}
	}
	@Override
	public final void stop()
	{
		Scene localScene = null;
		switch (this.sceneId)
		{
		// Cases 0 to 2 need start() to have run with the same id, since that is where the scene is
		// created.
		case 0: 
			localScene = GameManager.menuScene;
			GameManager.menuScene.resetRound();
			break;
		case 1: 
			localScene = GameManager.levelScene;
			GameManager.levelScene.resetRound();
			break;
		case 2: 
			localScene = GameManager.aboutScene;
			GameManager.aboutScene.resetRound();
			break;
		case 3: 
			localScene = GameManager.sceneTask;
			break;
		case 4:
			// Leaving play for the map drops the third clip and makes sure the theme and scene1
			// clips are playing.
			if ( SoundManager.clipThree != null)
			{
				SoundManager.clipThree.release();
				SoundManager.clipThree = null;
			}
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
			localScene = GameManager.mapScene;
			break;
		case 5: 
			localScene = GameManager.optionsScene;
			break;
		}
		Engine.getInstance().setScene(new BitmapFadeTransition(localScene));
	}
}
