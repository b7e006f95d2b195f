/*
 * Lets the player pick one of four scenes for the current Kingdom. a_() loads a background, the
 * back-button images and four bitmaps per scene (name, preview, selected, closed), and creates the
 * layer. b_() rebuilds the four buttons each time from Kingdom.getCurrent().getUnlocked() and
 * places them at BoardPositions.bonusPoints. An unlocked press stores its index in year and slides
 * right to GameManager.optionsScene. A locked press only floats a message, and the back button
 * fades to GameManager.sceneTask. b() releases and nulls every bitmap loaded in a_().
 */
package app.scene;

import app.levels.BoardPositions;
import app.levels.GameManager;
import app.levels.Kingdom;
import app.text.FloatText;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.core.layer.Layer;
import org.aldatro.core.widget.ImageBox;
import org.aldatro.engine.sprite.ImageSprite;

/* scene select scene */
public final class SceneSelectScene extends org.aldatro.scene.Scene implements org.aldatro.event.EventListener{

	private ImageSprite[] 	sceneButtons;
	
	private Bitmap 			backImage;
	private Bitmap 			backPressedImage;
	private Bitmap 			background;
	
	private Bitmap[] sceneNames;
	private Bitmap[] scenePreviews;
	private Bitmap[] sceneSelected;
	private Bitmap[] sceneClosed;
	
	boolean[] 			sceneUnlocked;
	
	private ImageSprite			backButton;

	private Layer 	sceneLayer;

	@Override
	public void onEvent(org.aldatro.event.Notifier event) {

		if (event.b() == bs) {
			
			// back button
			if (event.a() == backButton)
			{
				Engine.getInstance().setScene(
						new org.aldatro.scene.transition.BitmapFadeTransition(GameManager.sceneTask));	
			}
			else 
			{
				// Button indexes match those of sceneUnlocked and of the per-scene bitmap arrays,
				// since all of them use the same bound of four.
				for ( int i = 0; i < sceneButtons.length; i++)
				{
					if ( event.a() == sceneButtons[i])
					{
						
						// locked scene
						if ( ! sceneUnlocked[i]){
							// A locked scene only shows the message, 50 above half of getScreenHeight(). The
							// year is left unchanged.
							FloatText.setTextSize( 26);
							FloatText.obtainPersistent("此场景暂未开启", 
									Engine.getInstance().getScreenWidth() >> 1, 
										(Engine.getInstance().getScreenHeight() >> 1) - 50);
							return;
						}
						
						// year takes the button index 0 to 3, and LevelGrid later reads its star
						// and unlock rows for this year.
						Kingdom.getCurrent().year = i;
						Engine.getInstance().setScene(
								new org.aldatro.scene.transition.SlideRightTransition(
										GameManager.optionsScene));
						return;
					}
				}
			}
		}
	}

	@Override
	protected void a(Canvas canvas) {
		super.a(canvas);
	}

	@Override
	protected void a_() {
		super.a_();
		
		background = Engine.getInstance().imageManager.loadBitmap(SceneSelectScene.this, "sceneSelect/background.png");

		backImage  = Engine.getInstance().imageManager.loadBitmap(SceneSelectScene.this, "button/back.png");
		backPressedImage  = Engine.getInstance().imageManager.loadBitmap(SceneSelectScene.this, "button/backs.png");

		// The four arrays are indexed by scene number and filled in one loop: for i = 2 it loads
		// sceneName2.png, scene2.png, scene2s.png and scene2close.png.
		sceneNames = new Bitmap[4];
		scenePreviews = new Bitmap[4];
		sceneSelected = new Bitmap[4];
		sceneClosed = new Bitmap[4];
		
		for ( int i = 0; i < 4; i++){
			sceneNames[i] = Engine.getInstance().imageManager.loadBitmap(SceneSelectScene.this,"sceneSelect/sceneName" + i + ".png");
			scenePreviews[i] = Engine.getInstance().imageManager.loadBitmap(SceneSelectScene.this,"sceneSelect/scene" + i + ".png");
			sceneSelected[i] = Engine.getInstance().imageManager.loadBitmap(SceneSelectScene.this,"sceneSelect/scene" + i + "s.png");
			sceneClosed[i] = Engine.getInstance().imageManager.loadBitmap(SceneSelectScene.this,"sceneSelect/scene" + i + "close.png");
		}
		
		ImageBox bg = new ImageBox();
		bg.setBitmap(background);
		bg.h(20);
		bg.a(0);
		bg.b(0);
		bg.O();
		this.a(bg);

		// Only four empty slots are made here, and the buttons themselves are built in b_().
		sceneButtons = new ImageSprite[4];
		
		sceneLayer = new Layer();
		this.a(sceneLayer);
	
		backButton = new ImageSprite();
		backButton.setBitmap(backImage);
		backButton.setPressedBitmap(backPressedImage);
		backButton.O();
		backButton.a(60);
		backButton.b(354);
		backButton.h(3);
		backButton.bt.a(SceneSelectScene.this);
		this.a(backButton);
		
	}

	@Override
	protected void b() {
		super.b();
		
		Engine.getInstance().imageManager.releaseBitmap(SceneSelectScene.this,background);
		background = null;

		Engine.getInstance().imageManager.releaseBitmap(SceneSelectScene.this,backImage);
		backImage = null;
		
		Engine.getInstance().imageManager.releaseBitmap(SceneSelectScene.this,backPressedImage);
		backPressedImage = null;

		// The loop bound 4 matches the array size allocated in a_(), and each slot is nulled right
		// after its release.
		for ( int i = 0; i < 4; i++){
			Engine.getInstance().imageManager.releaseBitmap(SceneSelectScene.this,sceneNames[i]);
			sceneNames[i] = null;
			Engine.getInstance().imageManager.releaseBitmap(SceneSelectScene.this,scenePreviews[i]);
			scenePreviews[i] = null;
			Engine.getInstance().imageManager.releaseBitmap(SceneSelectScene.this,sceneSelected[i]);
			sceneSelected[i] = null;
			Engine.getInstance().imageManager.releaseBitmap(SceneSelectScene.this,sceneClosed[i]);
			sceneClosed[i] = null;
		}
	}

	@Override
	protected void b(Canvas canvas) {
		super.b(canvas);
		FloatText.drawAll(canvas);
	}

	@Override
	protected void c() {
		super.c();
	}

	@Override
	protected void c(Canvas canvas) {
		super.c(canvas);
	}

	@Override
	protected void d() {
		super.d();
	}

	@Override
	protected void d_() {
		org.aldatro.sound.AudioClip.resumeAll();
		super.d_();
	}

	@Override
	protected void h() {
		super.h();
	}

	@Override
	protected void b_() {

		super.b_();
		
		// Each earlier button gets N() before the array is replaced. The null checks cover the
		// empty slots left by a_().
		if ( sceneButtons != null ) {
			for (int i = 0; i < sceneButtons.length; i++) {
				if (sceneButtons[i] != null) {
					sceneButtons[i].N();
				}
			}
			sceneButtons = null;	
		}
		
		sceneButtons = new ImageSprite[4];
		
		// The returned array is indexed 0 to 3 below, so it must hold at least four flags.
		sceneUnlocked = Kingdom.getCurrent().getUnlocked();
		
		// set scene buttons
		for ( int i = 0; i< sceneButtons.length; i ++)
		{
			sceneButtons[i] = new ImageSprite();
			// A locked scene uses its closed bitmap for both states, so pressing it shows no
			// change, and onEvent answers that press with the floating message.
			if ( sceneUnlocked[i]){
				sceneButtons[i].setBitmap( scenePreviews[i]);
				sceneButtons[i].setPressedBitmap( sceneSelected[i] );
			} else {
				sceneButtons[i].setBitmap( sceneClosed[i]);
				sceneButtons[i].setPressedBitmap( sceneClosed[i] );
			}
			sceneButtons[i].O();
			// bonusPoints[i][0] goes to a() and bonusPoints[i][1] goes to b() for scene i.
			sceneButtons[i].a(BoardPositions.bonusPoints[i][0]);
			sceneButtons[i].b(BoardPositions.bonusPoints[i][1]);
			sceneButtons[i].h(3);
			sceneButtons[i].bt.a(SceneSelectScene.this);

			ImageBox sceneNameImage = new ImageBox();
			sceneNameImage.O();
			sceneNameImage.setBitmap(sceneNames[i]);
			// The name is placed from the preview's size even for locked scenes. For example, a
			// 200 by 150 preview and a name 30 high give 100 and 150 - 30 = 120.
			sceneNameImage.a( scenePreviews[i].getWidth() / 2);
			sceneNameImage.b( scenePreviews[i].getHeight() - 
					sceneNames[i].getHeight()); 
			sceneNameImage.h(17);
			sceneButtons[i].a(sceneNameImage);
			
			sceneLayer.a(sceneButtons[i]);
		}
	}

}
