/*
 * The two directions of a fade.
 */
package org.aldatro.screen;

public enum FadeMode {
	FadeIn, FadeOut
}
