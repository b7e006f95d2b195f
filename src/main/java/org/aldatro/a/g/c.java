package org.aldatro.a.g;

import android.graphics.Bitmap;

import org.aldatro.engine.sprite.ImageSprite;

/** Short names of org.aldatro.engine.sprite.ImageSprite. */
public final class c extends ImageSprite {
	public void a(Bitmap bitmap) { setBitmap(bitmap); }
	public void b(Bitmap bitmap) { setPressedBitmap(bitmap); }
}
