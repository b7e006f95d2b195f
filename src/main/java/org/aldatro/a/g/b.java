package org.aldatro.a.g;

import android.graphics.Bitmap;

import org.aldatro.core.widget.ImageBox;

/** Short names of org.aldatro.core.widget.ImageBox. */
public final class b extends ImageBox {
	public void a(Bitmap bitmap) { setBitmap(bitmap); }
}
