/*
 * Records the activity the program currently runs in.
 */
package org.aldatro.midlet.app;

import android.app.Activity;

/**
 * Knows the activity the program currently runs in.
 */
public final class MidletContext {
	/**
	 * Static, so the reference set last is shared by the whole process.
	 */
	private static Activity activity;

	public static void setActivity(Activity current) { activity = current; }
}
