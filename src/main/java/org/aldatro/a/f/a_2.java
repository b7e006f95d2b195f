package org.aldatro.a.f;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.core.sprite.AnimatedSprite;

/** Short names of org.aldatro.core.sprite.AnimatedSprite. */
public final class a_2 extends AnimatedSprite {
	public void a(e sheet) { setSheet(sheet); }
	public void a(boolean playing) { setPlaying(playing); }
	public void a(Mode mode) { setMode(mode); }
	public void a(Canvas canvas, Paint paint, float x, float y) { draw(canvas, paint, x, y); }
	public boolean b() { return isFinished(); }
	public void c() { play(); }
	public void d() { release(); }
}
