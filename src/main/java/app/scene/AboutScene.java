/*
 * Shows a background, an animated title sheet, a RankScreen panel and a back button. A back-button
 * event matching bs fades back to GameManager.sceneTask through a BitmapFadeTransition. a_() loads
 * three bitmaps and one sheet, builds the sprites, registers the scene with the back button and
 * then refreshes the Kingdom ranking. b() releases the same three bitmaps and calls c() on the
 * sheet, so the two methods stay paired.
 */
package app.scene;

import app.levels.GameManager;
import app.levels.Kingdom;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.engine.sprite.ImageSprite;
import org.aldatro.core.sprite.Sprite;

/* about scene */
public final class AboutScene extends org.aldatro.scene.Scene implements org.aldatro.event.EventListener {

	private ImageSprite backButton;

	Bitmap background;

	private Bitmap backImage;
	private Bitmap backPressedImage;

	org.aldatro.a.f.e titleAnim;
	
	Sprite titleSprite;

	org.aldatro.view.Screen helpPanel;
	
	@Override
	public void onEvent(org.aldatro.event.Notifier e) {

		// Matching is by reference to this scene's own backButton, and any other source or event
		// kind falls through with no effect.
		if (e.b() == bs && e.a() == backButton) {

			e.a = false;

			Engine.getInstance().setScene(
					new org.aldatro.scene.transition.BitmapFadeTransition(
							GameManager.sceneTask));
		}
		
	}

	@Override
	protected void a_() {

		super.a_();

		background = Engine.getInstance().imageManager.loadBitmap(AboutScene.this, "background/main_background.png");

		titleAnim =  org.aldatro.a.f.f.a(27, 0);
		
		backImage = Engine.getInstance().imageManager.loadBitmap(AboutScene.this, "button/back.png");
		backPressedImage = Engine.getInstance().imageManager.loadBitmap(AboutScene.this, "button/backs.png");
		
		titleSprite = new Sprite();
		titleSprite.setSheet(titleAnim);
		titleSprite.O();
		titleSprite.a( Engine.getInstance().getScreenWidth() /2);
		titleSprite.b(50);
		titleSprite.h(3);
		this.a(titleSprite);
		
		// add help panel
		helpPanel = new RankScreen(AboutScene.this);
		// helpPanel holds a RankScreen, centred at half of getScreenWidth() and getScreenHeight().
		helpPanel.O();
		helpPanel.h(3);
		helpPanel.a(Engine.getInstance().getScreenWidth() /2);
		helpPanel.b(Engine.getInstance().getScreenHeight() /2);
		this.a(helpPanel);
				
		backButton = new ImageSprite();
		backButton.setBitmap(backImage);
		backButton.setPressedBitmap(backPressedImage);
		backButton.O();
		backButton.a(60);
		backButton.b(354);
		backButton.h(3);

		backButton.bt.a(AboutScene.this);
		this.a(backButton);

		
		// The ranking is refreshed after the panel has been added, and again on each run of a_().
		Kingdom.getCurrent().updateRanking();
		
	}

	@Override
	protected void b() {
		super.b();
		
		Engine.getInstance().imageManager.releaseBitmap(AboutScene.this,background);

		Engine.getInstance().imageManager.releaseBitmap(AboutScene.this, backImage);
		Engine.getInstance().imageManager.releaseBitmap(AboutScene.this, backPressedImage);

		titleAnim.c();
	}

	@Override
	protected void b(Canvas canvas) {
		super.b(canvas);

	}

	@Override
	protected void c(Canvas canvas) {
		super.c(canvas);
		
		// b() releases background but does not null it, so this check only skips drawing while the
		// field is still null, as before a_() assigns it.
		if ( background != null ) {

			canvas.drawBitmap( background, 0, 0, bb);
			
		}

	}

	@Override
	protected void d() {
		super.d();
	}

	@Override
	protected void d_() {
		// Sound is resumed before the superclass d_() runs, matching LevelSelectScene and
		// SceneSelectScene.
		org.aldatro.sound.AudioClip.resumeAll();
		super.d_();
	}

}
