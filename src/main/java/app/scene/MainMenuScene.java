/*
 * Builds the main menu from a background, a title and nine buttons, and routes each press to a
 * scene switch, a SceneLoader run or a billing call. The six Button widgets take paired normal and
 * pressed frames from one frame group loaded in a_(). The about, more-games and buy ImageSprites
 * use one bitmap for both states. b() releases and nulls the four bitmaps and the thirteen frames
 * that a_() creates. b_() shows or hides the buy button from ItemCatalog.trialPackUnlocked, and
 * b(Canvas) paints the shared FloatText messages.
 */
package app.scene;

import app.billing.ItemCatalog;
import app.levels.GameManager;
import app.levels.SceneLoader;
import app.text.FloatText;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import cn.cmgame.billing.api.GameInterface;

import java.util.Objects;

import org.aldatro.core.Engine;
import org.aldatro.core.widget.ImageBox;
import org.aldatro.engine.sprite.ImageSprite;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Button;

/* main menu scene */
public final class  MainMenuScene extends org.aldatro.scene.Scene implements org.aldatro.event.EventListener{

	
	// title and button frames
	private org.aldatro.a.f.e titleFrame0;
	private org.aldatro.a.f.e titleFrame1;
	private org.aldatro.a.f.e titleFrame2;
	private org.aldatro.a.f.e titleFrame3;
	private org.aldatro.a.f.e titleFrame4;
	private org.aldatro.a.f.e titleFrame5;
	private org.aldatro.a.f.e titleFrame6;
	private org.aldatro.a.f.e titleFrame7;
	private org.aldatro.a.f.e titleFrame8;
	private org.aldatro.a.f.e titleFrame9;
	private org.aldatro.a.f.e titleFrame10;
	private org.aldatro.a.f.e titleFrame11;
	private org.aldatro.a.f.e titleFrame12;
	
	private Button 	playButton;
	private Button 	levelButton;
	private Button 	sceneButton;
	private Button 	rankButton;
	private Button 	helpButton;
	private Button 	exitButton;
	
	private Bitmap menuBackground;
	private Bitmap aboutImage;
	private Bitmap moreGamesImage;
	private Bitmap demoImage;
	
	ImageSprite moreGamesButton;
	
	ImageSprite buyButton;
	
	ImageSprite aboutButton;

	@Override
	public void onEvent(org.aldatro.event.Notifier event ) {
		
		// button clicked
		if (event.b() == bs) {
			
			// button play
			if (event.a() == playButton) {
					
				// Play is the only branch that switches without first clearing event.a.
				Engine.getInstance().setScene(
						new org.aldatro.scene.transition.BitmapFadeTransition(GameManager.mapScene));
	
			} 
			// button level
			else if (event.a() == levelButton) {

				event.a = false;

				// The level and scene buttons share this sequence and differ only in the integer
				// given to SceneLoader: 1 here, 2 below, and 0 in LevelGrid.
				GameManager.director.a(( Bitmap ) null);
				
				// requireNonNull throws NullPointerException at once if GameManager.instance is
				// null, rather than passing null into SceneLoader.
				GameManager.director.a(new SceneLoader(Objects.requireNonNull(GameManager.instance),1));
				Engine.getInstance().setScene(new org.aldatro.scene.transition.BitmapFadeTransition(GameManager.director));
				
			} 
			// button scene
			else if (event.a() == sceneButton) {

				event.a = false;

				GameManager.director.a(( Bitmap ) null);
				
				GameManager.director.a(new SceneLoader(Objects.requireNonNull(GameManager.instance),2));
				Engine.getInstance().setScene(new org.aldatro.scene.transition.BitmapFadeTransition(GameManager.director));
			} 
			// button help
			else if (event.a() == helpButton) {

				event.a = false;
				// The targets are fixed by this chain: help opens GameManager.playScene, rank
				// opens ratingScene, exit opens helpScene, and about opens storeScene.
				Engine.getInstance().setScene(
						new org.aldatro.scene.transition.BitmapFadeTransition(GameManager.playScene));
			} 
			// button rank
			else if (event.a() == rankButton) {
				event.a = false;
				
				Engine.getInstance().setScene(
						new org.aldatro.scene.transition.BitmapFadeTransition(GameManager.ratingScene));
				
			} 
			// button exit
			else if (event.a() == exitButton) {

				event.a = false;
				Engine.getInstance().setScene(
						new org.aldatro.scene.transition.BitmapFadeTransition(GameManager.helpScene));
			}

			// button about
			else if (event.a() == aboutButton) {

				event.a = false;

				Engine.getInstance().setScene(
						new org.aldatro.scene.transition.BitmapFadeTransition(GameManager.storeScene));
			}
			else if (event.a() == moreGamesButton) {

				event.a = false;

				// more games
				GameInterface.viewMoreGames(Engine.getInstance().getContext());
			}
			else if ( event.a() == buyButton){
				event.a = false;
				// Item 9 is requested only while the trial pack is locked. Otherwise "already
				// purchased" is floated at half of getScreenWidth() and getScreenHeight(), e.g.
				// (400, 240) for 800 and 480.
				if (!ItemCatalog.trialPackUnlocked ) {
					ItemCatalog.purchaseItem(9);
				} else {
					FloatText.obtainCentered("已经购买", Engine.getInstance().getScreenWidth() >> 1, Engine.getInstance().getScreenHeight() >> 1);
				}
			}

		}
	}	
		
	@Override
	protected void a(Canvas canvas) {
		super.a(canvas);
	}
	
	@Override
	protected boolean a(MotionEvent event) {
		return super.a(event);
	}

	@Override
	protected void a_() {
		super.a_();

		menuBackground = 
				Engine.getInstance().imageManager.loadBitmap(MainMenuScene.this, "mainMenu/background.png");
		
		aboutImage = 
				Engine.getInstance().imageManager.loadBitmap(MainMenuScene.this, "mainMenu/about.png");
		
		moreGamesImage = 
				Engine.getInstance().imageManager.loadBitmap(MainMenuScene.this, "mainMenu/moregame.png");
		demoImage = 
				Engine.getInstance().imageManager.loadBitmap(MainMenuScene.this, "mainMenu/demo.png");
		
		// The frames are 0 to 12 of group 11. Frame 0 is the title, and each Button below takes an
		// odd frame as its normal image and the next even frame as its pressed image.
		titleFrame0 = org.aldatro.a.f.f.a(11,0);
		titleFrame1 = org.aldatro.a.f.f.a(11,1);
		titleFrame2 = org.aldatro.a.f.f.a(11,2);
		titleFrame3 = org.aldatro.a.f.f.a(11,3);
		titleFrame4 = org.aldatro.a.f.f.a(11,4);
		titleFrame5 = org.aldatro.a.f.f.a(11,5);
		titleFrame6 = org.aldatro.a.f.f.a(11,6);
		titleFrame7 = org.aldatro.a.f.f.a(11,7);
		titleFrame8 = org.aldatro.a.f.f.a(11,8);
		titleFrame9 = org.aldatro.a.f.f.a(11,9);
		titleFrame10 = org.aldatro.a.f.f.a(11,10);
		titleFrame11 = org.aldatro.a.f.f.a(11,11);
		titleFrame12 = org.aldatro.a.f.f.a(11,12);
		
		ImageBox bg = new ImageBox();
		bg.setBitmap(menuBackground);
		bg.h(20);
		bg.a(0);
		bg.b(0);
		bg.O();
		this.a(bg);
		
		//title
		Sprite menuTitle = new Sprite();
		menuTitle.setSheet(titleFrame0);
		menuTitle.O();
		menuTitle.h(3);
		// getScreenWidth() >> 1 halves the value, so 800 gives x = 400.
		menuTitle.a(Engine.getInstance().getScreenWidth() >> 1 );
		menuTitle.b(80);
		this.a(menuTitle);
		
		// Play, level and scene sit in the left column at x 53, 92 and 50. Rank, help, exit,
		// about, more games and buy sit on the right between x 498 and 587.
		playButton = new Button();
		playButton.setNormalImage(titleFrame1);
		playButton.setPressedImage(titleFrame2);
		playButton.O();
		playButton.h(3);
		playButton.a(53);
		playButton.b(175);
		playButton.bt.a(MainMenuScene.this);
		this.a(playButton);
	
		levelButton = new Button();
		levelButton.setNormalImage(titleFrame3);
		levelButton.setPressedImage(titleFrame4);
		levelButton.O();
		levelButton.h(3);
		levelButton.a(92);
		levelButton.b(252);
		levelButton.bt.a(MainMenuScene.this);
		this.a(levelButton);
	
		sceneButton = new Button();
		sceneButton.setNormalImage(titleFrame5);
		sceneButton.setPressedImage(titleFrame6);
		sceneButton.O();
		sceneButton.h(3);
		sceneButton.a(50);
		sceneButton.b(330);
		sceneButton.bt.a(MainMenuScene.this);
		this.a(sceneButton);

		rankButton = new Button();
		rankButton.setNormalImage(titleFrame7);
		rankButton.setPressedImage(titleFrame8);
		rankButton.O();
		rankButton.h(3);
		rankButton.a(586);
		rankButton.b(336);
		rankButton.bt.a(MainMenuScene.this);
		this.a(rankButton);
		
		helpButton = new Button();
		helpButton.setNormalImage(titleFrame9);
		helpButton.setPressedImage(titleFrame10);
		helpButton.O();
		helpButton.h(3);
		helpButton.a(587);
		helpButton.b(252);
		helpButton.bt.a(MainMenuScene.this);
		this.a(helpButton);
		
		exitButton = new Button();
		exitButton.setNormalImage(titleFrame11);
		exitButton.setPressedImage(titleFrame12);
		exitButton.O();
		exitButton.h(3);
		exitButton.a(498);
		exitButton.b(338);
		exitButton.bt.a(MainMenuScene.this);
		this.a(exitButton);
		
		aboutButton= new ImageSprite();
		aboutButton.setBitmap(aboutImage);
		// The same bitmap is given for both states, so this sprite and the two below show no
		// change when pressed.
		aboutButton.setPressedBitmap(aboutImage);
		aboutButton.O();
		aboutButton.h(3);
		aboutButton.a(498);
		aboutButton.b(250);
		aboutButton.bt.a(MainMenuScene.this);
		this.a(aboutButton);
		
		moreGamesButton= new ImageSprite();
		moreGamesButton.setBitmap(moreGamesImage);
		moreGamesButton.setPressedBitmap(moreGamesImage);
		moreGamesButton.O();
		moreGamesButton.h(3);
		moreGamesButton.a(587);
		moreGamesButton.b(170);
		moreGamesButton.bt.a(MainMenuScene.this);
		this.a(moreGamesButton);
		
		buyButton = new ImageSprite();
		buyButton.setBitmap(demoImage);
		buyButton.setPressedBitmap(demoImage);
		buyButton.O();
		buyButton.h(3);
		buyButton.a(498);
		buyButton.b(170);
		buyButton.bt.a(MainMenuScene.this);
		this.a(buyButton);
		
	}

	@Override
	protected void b() {
		super.b();
		
		// Each of the four bitmaps loaded in a_() is released here, and then every one of those
		// fields is set to null.
		Engine.getInstance().imageManager.releaseBitmap(MainMenuScene.this,menuBackground);
		Engine.getInstance().imageManager.releaseBitmap(MainMenuScene.this,aboutImage);
		Engine.getInstance().imageManager.releaseBitmap(MainMenuScene.this,moreGamesImage);
		Engine.getInstance().imageManager.releaseBitmap(MainMenuScene.this,demoImage);
		

		menuBackground = null;
		aboutImage = null;
		moreGamesImage = null;
		demoImage = null;
		
		// Each frame gets c() before its field is nulled. A second b() without a new a_() in
		// between would call c() on null and throw.
		titleFrame0.c();
		titleFrame0 = null;
		
		titleFrame1.c();
		titleFrame1 = null;
		
		titleFrame2.c();
		titleFrame2 = null;
		
		titleFrame3.c();
		titleFrame3 = null;

		titleFrame4.c();
		titleFrame4 = null;

		titleFrame5.c();
		titleFrame5 = null;

		titleFrame6.c();
		titleFrame6 = null;
		
		titleFrame7.c();
		titleFrame7 = null;

		titleFrame8.c();
		titleFrame8 = null;
		
		titleFrame9.c();
		titleFrame9 = null;
		
		titleFrame10.c();
		titleFrame10 = null;
		
		titleFrame11.c();
		titleFrame11 = null;
		
		titleFrame12.c();
		titleFrame12 = null;
		
	}

	@Override
	protected void b(Canvas canvas) {
		super.b(canvas);
		// FloatText.drawAll runs after super.b(canvas), so the texts are painted later on the same
		// canvas.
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
	protected void c_() {
		super.c_();
	}

	@Override
	protected void d() {
		super.d();
	}

	@Override
	protected void b_() {

		super.b_();
		
		// This is read on every run of b_(), so the buy button follows the latest
		// trialPackUnlocked value. c and b always receive the same flag.
		if (!ItemCatalog.trialPackUnlocked ) {
			buyButton.c(true);
			buyButton.b(true);
		} else {
			buyButton.c(false);
			buyButton.b(false);
		}
	}

	@Override
	protected void d_() {
		super.d_();
		// Here org.aldatro.sound.AudioClip.resumeAll() runs after super.d_(); the other scenes call it before.
		org.aldatro.sound.AudioClip.resumeAll();
	}

	@Override
	protected void h() {
		super.h();
	}
	
}
