/*
 * Builds a grid of ten level buttons for LevelSelectScene and writes into that scene's stars,
 * unlocked and levelButtons fields, so the scene and this screen share that state. Star counts and
 * unlock flags come from Kingdom rows for the current year. Unlocked buttons get three star
 * sprites and a number drawn in b(Canvas), and locked ones get a lock image and c(false). A press
 * stores the button index in turnCount and switches to GameManager.director with a new SceneLoader
 * built with 0. Button 3 in year 0 instead requests item 8 while ItemCatalog.hardCardUnlocked is
 * false.
 */
package app.scene;

import app.billing.ItemCatalog;
import app.levels.GameManager;
import app.levels.Kingdom;
import app.levels.NumberPainter;
import app.levels.SceneLoader;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Objects;

import org.aldatro.core.Engine;
import org.aldatro.core.widget.ImageBox;
import org.aldatro.engine.sprite.ImageSprite;
import org.aldatro.core.sprite.Sprite;

final class LevelGrid extends org.aldatro.view.Screen implements org.aldatro.event.EventListener {

	final LevelSelectScene scene;
		
	public LevelGrid(LevelSelectScene scene) {
		super();
		this.scene = scene;
		
		scene.levelButtons = new ImageSprite[10];
		scene.stars = new int[10];
		scene.unlocked = new boolean[10];
		// The arrays allocated just above are replaced by the rows Kingdom returns, so the loops
		// below index those rows from 0 to 9.
		scene.stars = Kingdom.getCurrent().getTroopRow(
				Kingdom.getCurrent().year );
		scene.unlocked = Kingdom.getCurrent().getCheckedRow(
				Kingdom.getCurrent().year);
		
		for (int i = 0; i < scene.levelButtons.length; i++) {

			scene.levelButtons[i] = new ImageSprite();
			scene.levelButtons[i].O();
			scene.levelButtons[i].setBitmap(scene.button);
			scene.levelButtons[i].setPressedBitmap(scene.buttons);
			scene.levelButtons[i].h(3);
			// The grid has five columns 120 apart and rows 110 apart: i = 7 gives column 2 and row
			// 1, so 2*120+93 = 333 and 1*110+120 = 230.
			scene.levelButtons[i].a(( i % 5 ) * 120 + 93);
			scene.levelButtons[i].b(( i / 5 ) * 110 + 120);
			scene.levelButtons[i].bt.a(LevelGrid.this);
			
			if ( scene.unlocked[i]) {
				Sprite[] starArray = new Sprite[3];
				for (int k = 0; k < starArray.length; k++) {
					starArray[k] = new Sprite();
					// stars[i] counts filled stars. With stars[i] = 2, k = 0 and 1 take filledStar
					// and k = 2 takes emptyStar, and the offsets (k-1)*20 give -20, 0 and +20
					// around half of A().
					if ( scene.stars[i] > k ){
						starArray[k].setSheet(scene.filledStar);
					} else {
						starArray[k].setSheet(scene.emptyStar);
					}
					starArray[k].O();
					starArray[k].a(scene.levelButtons[i].A()/ 2.0F + ( k - 1 ) * 20);
					starArray[k].b(70);
					starArray[k].h(3);
					scene.levelButtons[i].a(starArray[k]);
				}
			
			}
			
			// add locker
			if ( !scene.unlocked[i]) {
				ImageBox lock = new ImageBox();
				lock.setBitmap(scene.lock);
				lock.O();
				lock.h(3);
				// The cast binds before the shift, so a fractional A() is truncated and then
				// halved: 101.5 gives 101 >> 1 = 50.
				lock.a(( int ) scene.levelButtons[i].A() >> 1);
				lock.b(( int ) scene.levelButtons[i].B() >> 1);
				scene.levelButtons[i].a(lock);
				scene.levelButtons[i].c(false);
			}
			a(scene.levelButtons[i]);
		}
		
	}

	@Override
	protected void a(Canvas canvas) {
		super.a(canvas);
	}

	@Override
	public void onEvent(org.aldatro.event.Notifier event) {
		if ( event.b() == bs) {
			
			// The literal bound 10 matches the array size set in the constructor.
			for ( int i = 0; i < 10; i++ ){
				
				if ( event.a() == scene.levelButtons[i]){
					event.a = false;
					
					if ( i == 3 ) {
						// Returning here skips the turnCount write and the scene switch, so the
						// purchase request is the only effect of the press.
						if ( Kingdom.getCurrent().year == 0 && !ItemCatalog.hardCardUnlocked ){
							ItemCatalog.purchaseItem(8);
							return;
						}
					}
					
					//save level
					Kingdom.getCurrent().turnCount = i;
					
					event.a = false;
					
					GameManager.director.a(( Bitmap ) null);
					
					GameManager.director.a(new SceneLoader(Objects.requireNonNull(GameManager.instance),0));
					Engine.getInstance().setScene(GameManager.director);
				}
			}
	
		}
	}

	@Override
	protected void a_() {
		super.a_();
	}

	@Override
	protected void b() {
		super.b();
		
	}

	@Override
	protected void b(Canvas canvas) {
		super.b(canvas);
		
		if ( scene.levelButtons != null ) {
			for (int i = 0; i < scene.levelButtons.length; i++) {
				if ( scene.unlocked[i]) {
					// Indexes 0 to 9 are drawn as the numbers 1 to 10, only on unlocked buttons,
					// and the y value adds this screen's getY() to the button's draw y.
					NumberPainter.drawNumber( canvas, bb, 
							NumberPainter.normalImage2, (i+1) + "",
							scene.levelButtons[i].getDrawX(), getY() + scene.levelButtons[i].getDrawY(), 3);
				}
			}
		}
		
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
	}

	
	
}
