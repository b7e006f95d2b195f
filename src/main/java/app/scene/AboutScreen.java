package app.scene;

import app.levels.GameManager;
import app.text.TextHelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.core.Engine;
import org.aldatro.engine.sprite.ImageSprite;

public final class AboutScreen extends org.aldatro.scene.Scene implements org.aldatro.event.EventListener{

	// background image and back buttons
	Bitmap backgroundImage;
	Bitmap backTexture;
	Bitmap backPressedTexture;
	
	// back button
	ImageSprite backButton;
	
	// the text in about screen
	public static String[] infoText;
	
	// frame counter
	static int frame = 0;
	
	// bounds rectangle
	public final static int[] bounds = new int[] { 75, 60, 75 + 1105, 60 + 690 };
	
	/**
	 * There is no null check here, so this must not run after b() has nulled backgroundImage.
	 */
	protected final void a(Canvas canvas) {

		super.a(canvas);
		
		// draw the background image
		canvas.drawBitmap( backgroundImage, 0, 0, bb );
	}
	

	public final void onEvent(org.aldatro.event.Notifier e) {
		
		// test if the back button is pressed
		if( e.b() == bs && e.a() == backButton ) {
			
			e.a = false;
			
			// reset the director's bitmap
			GameManager.director.a( ( Bitmap )null );
			
			Engine.getInstance().setScene( new org.aldatro.scene.transition.ZoomInTransition( GameManager.sceneTask ) );
		}
	}

	protected final void a_() {
		super.a_();

		// read the background image
		backgroundImage = Engine.getInstance().imageManager.loadBitmap( this, "background/main_background.png" );
		
		// read back button textures
		backTexture = Engine.getInstance().imageManager.loadBitmap( this, "button/back.png" );
		backPressedTexture = Engine.getInstance().imageManager.loadBitmap( this, "button/backs.png" );
		
		// new back button
		backButton = new ImageSprite();
		backButton.setBitmap( backTexture );
		backButton.setPressedBitmap( backPressedTexture );
		backButton.O();
		backButton.a( 60.0f );
		backButton.b( 354.0f );
		backButton.h( 3 );
		
		a( backButton );
		
		// attach the back button with a back button listener
		backButton.bt.a( this );
		
		// split the info text into lines
		bb.setTextSize( 20 );
		infoText = TextHelper.splitText( "游戏：七彩水世界&游戏类型：休闲益智&公司名称：示例游戏工作室&客服邮箱：00000000000@mail.example&客服电话：00000000000", bb ); 
	}
	
	protected final void b() {
		super.b();

		Engine.getInstance().imageManager.releaseBitmap( this, backgroundImage );
		backgroundImage = null;
		
		Engine.getInstance().imageManager.releaseBitmap( this, backTexture );
		backTexture = null;
		
		Engine.getInstance().imageManager.releaseBitmap( this, backPressedTexture );
		backPressedTexture = null;
	}

	protected final void b(Canvas canvas) {
		super.b(canvas);
		
		// draw the info text, one line under another
		for( int i = 0;i < infoText.length;i ++ ) {
			TextHelper.drawOutlinedText( canvas, bb, infoText[ i ], 140, i * 30 + 100, Color.WHITE, Color.BLACK );
		}
	}
}
