package org.aldatro.a;

import org.aldatro.core.GameClock;

/** Short names of org.aldatro.core.GameClock. */
public final class a_2 extends GameClock {
	public static a_2 a() { return new a_2(); }
	public void d() { start(); }
	public long h() { return getTime(); }
	public void i() { stop(); }
}
