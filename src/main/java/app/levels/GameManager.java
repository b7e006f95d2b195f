/*
 * Holds the game's scenes in static fields and switches between them through the director scene.
 * The constructor loads sprite data, builds the splash layer, sound manager and director, and
 * listens to the splash. When the splash ends, the director runs a MenuLoader that loads saved
 * data and builds the menu scenes. The static init methods and loadScene create scenes on demand,
 * and a play timeout from the level scene sends the director back through MenuLoader to the menu.
 */
package app.levels;

import android.graphics.Bitmap;
import android.graphics.Paint;

import org.aldatro.core.Engine;
import org.aldatro.core.sprite.SpriteLoader;
import org.aldatro.view.Screen;
import org.aldatro.scene.Scene;
import org.aldatro.scene.transition.ZoomOutTransition;
import org.aldatro.engine.sprite.ImageSprite;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Label;
import org.aldatro.event.EventListener;
import org.aldatro.event.Notifier;
import app.scene.AboutScene;
import app.scene.AboutScreen;
import app.scene.LevelSelectScene;
import app.scene.MainMenuScene;
import app.scene.MenuScreen;
import app.scene.PlayScene;
import app.scene.SceneSelectScene;
import app.sound.SoundManager;

import yc.yghzv.yd.R;

public final class GameManager implements EventListener
{
	public static GameManager instance;
	public static Bitmap menuBackground;
	public static ProgressScene director;
	public static Scene sceneTask;
	public static PlayScene playScene;
	public static GameScreen menuScene;
	public static GameScreen aboutScene;
	public static GameScreen levelScene;
	public static WinScene loadingScene;
	public static MainMenu rankScene;
	public static MenuScreen ratingScene;
	public static SceneSelectScene mapScene;
	public static LevelSelectScene optionsScene;
	public static AboutScene helpScene;
	public static AboutScreen storeScene;
	public SplashScene rootLayer;
	private Sprite[] spriteCache = new Sprite[16];
	
	/**
	 * Raw resource ids scene1 to scene4, indexed 0 to 3.
	 */
	public static int[] sceneRawIds={R.raw.scene1,R.raw.scene2,R.raw.scene3,R.raw.scene4};
	/**
	 * Builds a button from the shared button bitmap with the label centred on it. The label sits
	 * 10 px above the bitmap's middle and takes its size from the text, so callers only need to
	 * position the returned sprite.
	 */
	public static ImageSprite createButton(String label)
	{
		
		Bitmap localBitmap = Engine.getInstance().imageManager.loadBitmap(Engine.getInstance(), "common/button_a.png");
		ImageSprite localButton = new ImageSprite();
		localButton.setBitmap(localBitmap);
		localButton.pack();
		
		Label localLabel = new Label();
		localLabel.setAnchor(3);
		localLabel.setText(label);
		localLabel.setAlign(Paint.Align.CENTER);
		localLabel.setTextColor(-256);
		localLabel.updateSize();
		localLabel.pack();
		localLabel.setX(localButton.getWidth() / 2.0F);
		localLabel.setY(localButton.getHeight() / 2.0F - 10.0F);
		localButton.addChild(localLabel);
		return localButton;
	}
	
	
	/**
	 * Always builds a new main-menu scene, even when sceneTask is already set; initPlayScene does
	 * the same for playScene.
	 */
	public static void initResources() {
		sceneTask = new MainMenuScene();
	}
	
	/**
	 * Creates the game scene for id 0, 1 or 2 only if its field is null, and makes each scene
	 * listen to its own event hub. Any other id leaves all fields untouched.
	 */
	public static void loadScene(int paramSceneId) {
		
		switch (paramSceneId) {
		case 0: 
			if (menuScene == null) {
				menuScene = new ResultScene();
				menuScene.eventHub.addListener(menuScene);
			}
			break;
		case 1:
			if (levelScene == null) {
				levelScene = new ChainScene();
				levelScene.eventHub.addListener(levelScene);
			}
			break;
		case 2: 
			if (aboutScene == null) {
				aboutScene = new LevelScreen();
				aboutScene.eventHub.addListener(aboutScene);
			}
			break;
		}
		
	}
	
	public static void initPlayScene() {
	
			playScene = new PlayScene();
	
	}
	
	public static void initRankScene() {
		if (rankScene == null) {
			rankScene = new MainMenu();;
		}
	}
	public static void initRatingScene() {
		if (ratingScene == null) {
			ratingScene = new MenuScreen();
			
		}
	}
	
	public static void initMapScene()
	{
		if (mapScene == null) {
			mapScene = new SceneSelectScene();
			
		}
	}
	public static void initOptionsScene()
	{
		if (optionsScene == null) {
			optionsScene = new LevelSelectScene();
			
		}
	}
	public static void initHelpScene()
	{
		if (helpScene == null) {
			helpScene = new AboutScene();
		
		}
	}
	public static void initStoreScene()
	{
		if (storeScene == null) {
			storeScene = new AboutScreen();
			
		}
	}
	/**
	 * instance is assigned last, so GameManager.instance is still unset while the splash, sound
	 * manager and director are being built.
	 */
	public GameManager()
	{
		SpriteLoader.load("anim/data.bin","anim/pic.bin");
		rootLayer=new SplashScene();
		rootLayer.sceneSwitcher.addListener(this);
		new SoundManager();
		GameManager.director = new ProgressScene();
		GameManager.director.offset = 0;
		GameManager.instance = this;
	}
	@Override
	public final void onEvent(Notifier notifier) {
		
		// The splash has finished: the splash layer is freed and the director is shown, which
		// loads the menu through a MenuLoader in first-entry mode.
		if (notifier.getType() == SplashScene.splashOverId)
		{
			rootLayer.release();
			director.setTask(new MenuLoader(this, true));
			Engine.getInstance().setScene(director);
			notifier.a=false;
		}else if (notifier.getType() == Screen.CLICKED) {
		} else if (notifier.getType() == GameScreen.PLAY_TIMEOUT) {
			// A timeout from menuScene only pauses the third clip if it is playing. A timeout from
			// levelScene unloads the game scenes and returns to the menu with a zoom-out.
			if (notifier.getSource() == menuScene) {
				notifier.a = false;
				if ((SoundManager.clipThree != null) && (SoundManager.clipThree.isPlaying()) ) {
					SoundManager.clipThree.pause();
				}
			}
			else if (notifier.getSource() == levelScene) {
				notifier.a = false;
				director.setTask(new MenuLoader(this, false));
				Engine.getInstance().setScene(new ZoomOutTransition(director));
			}
		}
	}
}
