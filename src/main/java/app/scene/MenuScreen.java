/*
 * Settings screen with a back button and a centred panel holding a sound toggle and a vibration
 * toggle. Each toggle is a pair of buttons placed at the same spot, one using the on texture and
 * one the off texture. The one matching the current state gets c(true) and b(true), and the other
 * gets c(false) and b(false); a tap on either flips the state and swaps the flags. Sound state
 * comes from SoundManager.enabled and vibration from the current Kingdom's active field, both read
 * in a_ so the pair matches on entry; textures loaded there are released in b.
 */
package app.scene;

import app.levels.GameManager;
import app.levels.Kingdom;
import app.sound.SoundManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.engine.sprite.ImageSprite;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Button;

public final class MenuScreen extends org.aldatro.scene.Scene implements org.aldatro.event.EventListener{

	// background image
	Bitmap backgroundImage;
	
	// panel
	org.aldatro.a.f.e panelTexture;
	
	// sound on/off images
	org.aldatro.a.f.e soundOnTexture;
	org.aldatro.a.f.e soundOffTexture;
	
	// back button images
	Bitmap backTexture;
	Bitmap backPressedTexture;
	
	// back button
	ImageSprite backButton;
	
	// engine switch buttons
	Button soundOnButton;
	Button soundOffButton;
	Button vibrateOnButton;
	Button vibrateOffButton;
		
	public final void onEvent(org.aldatro.event.Notifier e) {
		
		// handle the back button events
		if( e.b() == bs ) {
			
			if( e.a() == backButton ) {

				e.a = false;				
				// Goes back to GameManager.sceneTask through a BitmapFadeTransition.
				Engine.getInstance().setScene( new org.aldatro.scene.transition.BitmapFadeTransition( GameManager.sceneTask ) );
			}
			
			else if( e.a() == soundOnButton || e.a() == soundOffButton ) {
				
				e.a = false;
				
				// toggle the sound engine
				SoundManager.setEnabled( SoundManager.enabled = !SoundManager.enabled );
				// The assignment inside the call flips SoundManager.enabled before setEnabled
				// receives it, so this test reads the new value: starting from true, it becomes
				// false and the off button gets the true flags.
				if( SoundManager.enabled ) {
					
					// Both buttons share one position, so the flags are kept with only one of the
					// pair carrying true.
					soundOnButton.c( true );
					soundOnButton.b( true );
					soundOffButton.c( false );
					soundOffButton.b( false );
				}
				else {
					soundOffButton.c( true );
					soundOffButton.b( true );
					soundOnButton.c( false );
					soundOnButton.b( false );
				}
			}
			
			else if( e.a() == vibrateOnButton || e.a() == vibrateOffButton ) {
				
				e.a = false;
				
				// toggle the vibrate engine
				Kingdom.getCurrent().active =! Kingdom.getCurrent().active;
				// Reads the flag just flipped on the current Kingdom to pick which vibration
				// button carries the true flags.
				if( Kingdom.getCurrent().active ) {
					
					vibrateOnButton.c( true );
					vibrateOnButton.b( true );
					vibrateOffButton.c( false );
					vibrateOffButton.b( false );
				}
				else {
					vibrateOffButton.c( true );
					vibrateOffButton.b( true );
					vibrateOnButton.c( false );
					vibrateOnButton.b( false );
				}	
			}
		}
	}

	protected final void a_() {
		super.a_();
		
		// read the background image
		backgroundImage = Engine.getInstance().imageManager.loadBitmap( this, "background/main_background.png" );
		
		// read the sound on/off textures
		panelTexture = org.aldatro.a.f.f.a( 23, 0 );
		// Results for 1 and 2 are the on and off images, reused by both the sound and vibration
		// toggles.
		soundOnTexture = org.aldatro.a.f.f.a( 23, 1 );
		soundOffTexture = org.aldatro.a.f.f.a( 23, 2 );

		// read the back button images
		backTexture = Engine.getInstance().imageManager.loadBitmap( this, "button/back.png" );
		backPressedTexture = Engine.getInstance().imageManager.loadBitmap( this, "button/backs.png" );
		
		// setup the back button
		backButton = new ImageSprite();
		backButton.setBitmap( backTexture );
		backButton.setPressedBitmap( backPressedTexture );
		backButton.O();
		backButton.a( 60.0f );
		backButton.b( 354.0f );
		backButton.h( 3 );

		// listen the back events
		backButton.bt.a( this );
		
		// add the button to scene
		a( backButton );
		
		// setup the sound panel
		Sprite panel = new Sprite();
		panel.setSheet( panelTexture );
		panel.O();
		panel.h( 3 );
		// The right shift halves and truncates odd values: getScreenWidth() = 801 gives x = 400.
		panel.a( Engine.getInstance().getScreenWidth() >> 1 );
		panel.b( Engine.getInstance().getScreenHeight() >> 1 );
		
		a( panel );
		
		// sound on/off button
		soundOnButton = new Button();
		soundOnButton.setNormalImage( soundOnTexture );
		soundOnButton.setPressedImage( soundOnTexture );
		soundOnButton.h( 6 );
		soundOnButton.O();
		// Positions derive from the panel's A() and B(): with A() = 200 and B() = 100 the sound
		// pair sits at (125, 20) and the vibration pair at (125, 80), 60 apart.
		soundOnButton.a( panel.A() / 2.0f + 25.0f );
		soundOnButton.b( panel.B() / 2.0f - 30.0f );
		soundOnButton.bt.a( this );
		
		panel.a( soundOnButton );
		
		soundOffButton = new Button();
		soundOffButton.setNormalImage( soundOffTexture );
		soundOffButton.setPressedImage( soundOffTexture );
		soundOffButton.h( 6 );
		soundOffButton.O();
		soundOffButton.a( panel.A() / 2.0f + 25.0f );
		soundOffButton.b( panel.B() / 2.0f - 30.0f );
		soundOffButton.bt.a( this );
		
		panel.a( soundOffButton );
		
		// Initial flags follow SoundManager.enabled so the pair starts in line with the stored
		// sound state.
		if( SoundManager.enabled ) {
			
			soundOnButton.c( true );
			soundOnButton.b( true );
			soundOffButton.c( false );
			soundOffButton.b( false );
		}
		else {
			
			soundOnButton.c( false );
			soundOnButton.b( false );
			soundOffButton.c( true );
			soundOffButton.b( true );
		}
		
		// vibrate on/off button
		vibrateOnButton = new Button();
		// Vibration buttons reuse the sound on and off textures, so both rows look alike.
		vibrateOnButton.setNormalImage( soundOnTexture );
		vibrateOnButton.setPressedImage( soundOnTexture );
		vibrateOnButton.h( 6 );
		vibrateOnButton.O();
		vibrateOnButton.a( panel.A() / 2.0f + 25.0f );
		vibrateOnButton.b( panel.B() / 2.0f + 30.0f );
		vibrateOnButton.bt.a( this );
		
		panel.a( vibrateOnButton );
		
		vibrateOffButton = new Button();
		vibrateOffButton.setNormalImage( soundOffTexture );
		vibrateOffButton.setPressedImage( soundOffTexture );
		vibrateOffButton.h( 6 );
		vibrateOffButton.O();
		vibrateOffButton.a( panel.A() / 2.0f + 25.0f );
		vibrateOffButton.b( panel.B() / 2.0f + 30.0f );
		vibrateOffButton.bt.a( this );
		// These false flags are overwritten by the branch below in either case.
		vibrateOffButton.c( false );
		vibrateOffButton.b( false );
		
		panel.a( vibrateOffButton );
		
		if( Kingdom.getCurrent().active ) {
			vibrateOnButton.c( true );
			vibrateOnButton.b( true );
			vibrateOffButton.c( false );
			vibrateOffButton.b( false );
		}
		else {
			vibrateOnButton.c( false );
			vibrateOnButton.b( false );
			vibrateOffButton.c( true );
			vibrateOffButton.b( true );
		}
	}
	
	protected final void b() {
		super.b();
		
		Engine.getInstance().imageManager.releaseBitmap( this, backgroundImage );
		backgroundImage = null;
		
		Engine.getInstance().imageManager.releaseBitmap( this, backTexture );
		backTexture = null;
		
		Engine.getInstance().imageManager.releaseBitmap( this, backPressedTexture );
		backPressedTexture = null;
		
		// The three textures from the 23 lookups are handled with c(), the bitmaps through
		// releaseBitmap; each field is nulled after.
		panelTexture.c();
		panelTexture = null;
		
		soundOnTexture.c();
		soundOnTexture = null;
		
		soundOffTexture.c();
		soundOffTexture = null;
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
			// The null check covers drawing after b has cleared backgroundImage.
			canvas.drawBitmap( backgroundImage, 0, 0, bb );
		}
	}

	protected final void d_() {
		// Resumes every AudioClip before the superclass d_ runs.
		org.aldatro.sound.AudioClip.resumeAll();
		
		super.d_();
	}
}
