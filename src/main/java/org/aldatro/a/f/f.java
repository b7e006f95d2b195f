/*
 * a(group, index) forwards to SpriteLoader.load, which wraps that sheet's frames in a new e.
 */
package org.aldatro.a.f;

import org.aldatro.core.sprite.SpriteLoader;

/** Short names of org.aldatro.core.sprite.SpriteLoader. */
public final class f {
	public static e a(int group, int index) { return SpriteLoader.load(group, index); }
}
