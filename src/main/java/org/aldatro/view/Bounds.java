/*
 * Laid-out placement of a node, filled in by Screen.layout.
 */
package org.aldatro.view;

/**
 * A node's place on screen, refreshed before each draw: i, j the left and top, c, d the width and
 * height, g, h the anchor point.
 */
public final class Bounds {
	public float i, j, c, d, g, h;
}
