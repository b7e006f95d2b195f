/*
 * Forwards its constructor, c() and a(...) to SpriteSheet's constructor, recycle() and draw(...),
 * so c() does nothing, since recycle is empty.
 */
package org.aldatro.a.f;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.core.sprite.SpriteSheet;

/** Short names of org.aldatro.core.sprite.SpriteSheet. */
public final class e extends SpriteSheet {
	public e(Bitmap[] frames) { super(frames); }
	public void c() { recycle(); }
	public void a(Canvas canvas, Paint paint, int frame, float x, float y) { draw(canvas, paint, frame, x, y); }
}
