package org.aldatro.a.g;

import org.aldatro.a.f.e;
import org.aldatro.core.sprite.Sprite;

/** Short names of org.aldatro.core.sprite.Sprite. */
public final class g extends Sprite {
	public void a(e sheet) { setSheet(sheet); }
	public void e(int color) { setColor(color); }
}
