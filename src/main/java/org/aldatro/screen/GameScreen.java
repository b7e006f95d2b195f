/*
 * Screen whose input handlers are fixed as plain pass-throughs to Screen, and which sizes itself
 * to the engine's full screen width and height when loaded.
 */
package org.aldatro.screen;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.aldatro.core.Engine;
import org.aldatro.view.Screen;

public class GameScreen extends Screen {

	@Override
	protected final boolean onKeyDown(KeyEvent k) {
		return super.onKeyDown(k);
	}
	@Override
	protected final boolean onKeyUp(KeyEvent k) {
		return super.onKeyUp(k);
	}

	@Override
	protected final boolean onTouchDown(MotionEvent m) {
		return super.onTouchDown(m);
	}
	@Override
	protected final boolean onTouchMove(MotionEvent m) {
		return super.onTouchMove(m);
	}
	@Override
	protected final boolean onTouchUp(MotionEvent m) {
		return super.onTouchUp(m);
	}

	@Override
	protected final void onLoad() {
		// These setters run after super.onLoad, so their values are the ones left in place.
		super.onLoad();
		setWidth(Engine.getInstance().getScreenWidth());
		setHeight(Engine.getInstance().getScreenHeight());		
	}

	
}
