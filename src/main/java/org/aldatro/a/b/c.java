package org.aldatro.a.b;

import org.aldatro.core.layer.Layer;

/** Short names of org.aldatro.core.layer.Layer. */
public final class c extends Layer {
	public void g(int color) { setColor(color); }
	public void f(int alpha) { setAlpha(alpha); }
}
