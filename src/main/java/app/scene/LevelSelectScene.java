/*
 * Presents level selection for the current year with a background, a grid layer holding a
 * LevelGrid, a menu layer holding a ResultScreen, and a back button. a_() loads the bitmaps and
 * the two star sheets that LevelGrid reads through package fields, so the grid built in b_()
 * depends on them being loaded first. b_() swaps in a fresh LevelGrid each time, so stars and
 * locks are read again from Kingdom. Both ResultScreen buttons go through resetLayers(), and the
 * left one also requests item 8. The back button slides left to GameManager.mapScene.
 */
package app.scene;

import app.billing.ItemCatalog;
import app.levels.GameManager;
import app.levels.ResultScreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.core.layer.Layer;
import org.aldatro.core.widget.ImageBox;
import org.aldatro.engine.sprite.ImageSprite;

/* level select scene */
public final class LevelSelectScene extends org.aldatro.scene.Scene implements org.aldatro.event.EventListener{

	/**
	 * These arrays are assigned by LevelGrid's constructor, not by this class.
	 */
	public int[]	stars;
	public boolean[] unlocked;
	
	/**
	 * Both sheets are loaded in a_() and given c() in b(), and LevelGrid picks one of them for
	 * each star slot.
	 */
	org.aldatro.a.f.e 	emptyStar;
	org.aldatro.a.f.e 	filledStar;
	
	ImageSprite[] 	levelButtons;
		
	private Bitmap 	backImage;
	private Bitmap 	backPressedImage;
	private Bitmap	background;
	Bitmap 			buttons;
	Bitmap 			button;
	Bitmap 			lock;
	private Bitmap 	score;
	
	private ImageSprite 	backButton;
	
	LevelGrid levelGrid;
	
	ResultScreen resultScreen;
		
	private Layer gridLayer;
	
	Layer menuLayer;
	
	@Override
	public void onEvent(org.aldatro.event.Notifier event) {
		if (event.b() == bs) {
			// back button
			if ( event.a() == this.backButton) {
				Engine.getInstance().setScene(
						new org.aldatro.scene.transition.SlideLeftTransition(GameManager.mapScene));
			} else if ( event.a() == this.resultScreen.rightButton){
				resetLayers();
			} else if ( event.a() == this.resultScreen.leftButton){
				resetLayers();
				ItemCatalog.purchaseItem(8);
			}
		}
		
	}

	// hides the menu layer and re-enables the grid layer
	private void resetLayers() {

		menuLayer.c(false);
		menuLayer.b(false);
		gridLayer.a(true);
	}
	@Override
	protected void a(Canvas canvas) {
		super.a(canvas);
	}

	@Override
	protected void a_() {
		
		super.a_();
		
		background = Engine.getInstance().imageManager.loadBitmap(LevelSelectScene.this, "levleSelect/background.png");
		button = Engine.getInstance().imageManager.loadBitmap(LevelSelectScene.this, "levleSelect/button.png");
		buttons = Engine.getInstance().imageManager.loadBitmap(LevelSelectScene.this, "levleSelect/buttons.png");
		lock = Engine.getInstance().imageManager.loadBitmap(LevelSelectScene.this, "levleSelect/lock.png");
		score = Engine.getInstance().imageManager.loadBitmap(LevelSelectScene.this, "levleSelect/score.png");
		
		backImage  = Engine.getInstance().imageManager.loadBitmap(LevelSelectScene.this, "button/back.png");
		backPressedImage  = Engine.getInstance().imageManager.loadBitmap(LevelSelectScene.this, "button/backs.png");
		
		ImageBox bg = new ImageBox();
		bg.setBitmap(background);
		bg.h(20);
		bg.a(0);
		bg.b(0);
		bg.O();
		this.a(bg);
		
		gridLayer = new Layer();
		this.a(gridLayer);
			
		emptyStar = org.aldatro.a.f.f.a(26, 7);
		filledStar = org.aldatro.a.f.f.a(26, 6);
		
		menuLayer = new Layer();
		this.a(menuLayer);
		
		resultScreen = new ResultScreen();
		menuLayer.a(resultScreen);

		resultScreen.leftButton.bt.a(LevelSelectScene.this);
		resultScreen.rightButton.bt.a(LevelSelectScene.this);
		
		// Running this during setup starts the ResultScreen in the same hidden state that its
		// buttons return to.
		resetLayers();
		
		
		backButton = new ImageSprite();
		backButton.setBitmap(backImage);
		backButton.setPressedBitmap(backPressedImage);
		backButton.O();
		backButton.a(60);
		backButton.b(354);
		backButton.h(3);
		backButton.bt.a(LevelSelectScene.this);
		this.a(backButton);
	
	}

	@Override
	protected void b() {

		super.b();
		
		// Each bitmap is set to null after release, but the two star sheets only get c() and keep
		// their references.
		Engine.getInstance().imageManager.releaseBitmap(LevelSelectScene.this,background);
		background = null;

		Engine.getInstance().imageManager.releaseBitmap(LevelSelectScene.this,button);
		button = null;

		Engine.getInstance().imageManager.releaseBitmap(LevelSelectScene.this,buttons);
		buttons = null;

		Engine.getInstance().imageManager.releaseBitmap(LevelSelectScene.this,lock);
		lock = null;
		
		Engine.getInstance().imageManager.releaseBitmap(LevelSelectScene.this,score);
		score = null;

		Engine.getInstance().imageManager.releaseBitmap(LevelSelectScene.this,backImage);
		backImage = null;
		
		Engine.getInstance().imageManager.releaseBitmap(LevelSelectScene.this,backPressedImage);
		backPressedImage = null;

		emptyStar.c();
		filledStar.c();
		
	}

	@Override
	protected void b(Canvas canvas) {

		super.b(canvas);

	}

	@Override
	protected void b_() {

		super.b_();
		
		// The old grid is taken out before a new one is added, which keeps one LevelGrid in
		// gridLayer. The constructor also rebuilds levelButtons, stars and unlocked on this scene.
		if ( levelGrid != null ){
			gridLayer.b(levelGrid);
			levelGrid = null;
		}
		levelGrid = new LevelGrid(LevelSelectScene.this);
		gridLayer.a(levelGrid);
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
	protected void c_() {
		super.c_();
	}

	@Override
	protected void d_() {
		// Sound is resumed before the superclass d_() runs.
		org.aldatro.sound.AudioClip.resumeAll();
		super.d_();
	}

	@Override
	protected void h() {
		super.h();
	}

}
