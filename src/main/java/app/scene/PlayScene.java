/*
 * Builds a screen-sized layer holding a HelpPager made from the values 0 to 5, a background bitmap
 * drawn in c(Canvas) and a back button with normal and pressed bitmaps. a_() loads the three
 * bitmaps through ImageLoader with this scene as owner, and b() releases them with the same owner,
 * so the cache recycles each one only when no other owner still holds it. The back button reports
 * to this scene through its listener, and onEvent answers by switching the engine to a
 * ZoomOutTransition. The other overrides only call super, except d_() and the four MotionEvent
 * hooks.
 */
package app.scene;

import app.levels.GameManager;
import app.levels.HelpPager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.aldatro.core.Engine;
import org.aldatro.core.layer.Layer;
import org.aldatro.engine.sprite.ImageSprite;

public final class PlayScene extends org.aldatro.scene.Scene implements org.aldatro.event.EventListener {
	
	// background image and back buttons
	Bitmap backgroundImage;
	Bitmap backTexture;
	Bitmap backPressedTexture;
	
	// back button
	ImageSprite backButton;
	
	// game screen
	Layer scene;
	
	// digit display
	HelpPager digitDisplay;
	
	protected final void a(Canvas canvas) {
		super.a(canvas);
	}

	/**
	 * Only the back button's bs event is handled. It clears e.a, then passes a new
	 * org.aldatro.scene.transition.ZoomOutTransition built on GameManager.sceneTask to Engine.getInstance().setScene().
	 */
	public final void onEvent(org.aldatro.event.Notifier e) {
		if( e.b() == org.aldatro.view.Screen.bs && e.a() == backButton ) {
			
			e.a = false;
			
			// setScene makes this scene exit before the transition is prepared and started;
			// passing the scene that is already current would do nothing.
			Engine.getInstance().setScene( new org.aldatro.scene.transition.ZoomOutTransition( GameManager.sceneTask ) );
		}
	}

	protected final void a_() {
		super.a_();

		// setup digit display
		digitDisplay = new HelpPager( new int[] {
				0, 1, 2, 3, 4, 5
			} );
		// The pager gets the engine's fixed 800x480 frame size, not the device size, because
		// Engine scales the whole frame to the surface.
		digitDisplay.c( Engine.getInstance().getScreenWidth() );
		digitDisplay.d( Engine.getInstance().getScreenHeight() );
		digitDisplay.a( 0.0f );
		digitDisplay.b( 0.0f );
		digitDisplay.h( 20 );
		
		// setup the game screen
		scene = new Layer();
		scene.O();
		scene.a( digitDisplay );
		a(  scene );
		
		// read the background image
		backgroundImage = Engine.getInstance().imageManager.loadBitmap( this, "background/main_background.png" );
		
		// read back button textures
		backTexture = Engine.getInstance().imageManager.loadBitmap( this, "button/back.png" );
		// All three loads register this scene as owner in ImageLoader; b() must release each with
		// the same owner, or the cache keeps the bitmap loaded.
		backPressedTexture = Engine.getInstance().imageManager.loadBitmap( this, "button/backs.png" );
		
		// new back button
		backButton = new ImageSprite();
		backButton.setBitmap( backTexture );
		backButton.setPressedBitmap( backPressedTexture );
		backButton.O();
		backButton.a( 60.0f );
		backButton.b( 354.0f );
		backButton.h( 3 );
		
		// attach the back button with a back button listener
		backButton.bt.a( this );
		
		a( backButton );
	}
	
	/**
	 * Each bitmap loaded in a_() goes back through imageManager.releaseBitmap(this, ...) and its
	 * field is nulled.
	 * c(Canvas) relies on the null check for backgroundImage.
	 */
	protected final void b() {
		super.b();
		
		// Releasing removes only this scene as owner; the bitmap is recycled once no owner is
		// left, so the field is nulled and not drawn again.
		Engine.getInstance().imageManager.releaseBitmap( this, backgroundImage );
		backgroundImage = null;
		
		Engine.getInstance().imageManager.releaseBitmap( this, backTexture );
		backTexture = null;
		
		Engine.getInstance().imageManager.releaseBitmap( this, backPressedTexture );
		backPressedTexture = null;
	}

	protected final void b(Canvas canvas) {
		super.b(canvas);
	}

	/**
	 * All four MotionEvent hooks return true without calling super.
	 */
	protected final boolean b(MotionEvent event) {
		return true;
	}

	protected final void b_() {
		super.b_();
	}

	protected final void c() {
		super.c();
	}

	protected final void c(Canvas canvas) {
		super.c(canvas);
			
		// draw the background image
		if( backgroundImage != null ) {
			// Drawn at the frame origin in 800x480 coordinates; Engine scales the result to the
			// surface.
			canvas.drawBitmap( backgroundImage, 0, 0, bb );
		}
	}

	protected final boolean c(MotionEvent event) {
		return true;
	}

	protected final void c_() {
		super.c_();
	}

	protected final void d() {
		super.d();
	}

	protected final boolean d(MotionEvent event) {
		return true;
	}

	protected final void d_() {
		// This runs before super.d_().
		org.aldatro.sound.AudioClip.resumeAll();
		
		super.d_();
	}

	protected final boolean e(MotionEvent event) {
		return true;
	}

	protected final void l() {
		super.l();
	}
}
