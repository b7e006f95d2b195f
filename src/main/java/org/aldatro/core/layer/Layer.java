/*
 * Sizes itself to the engine's 800x480 frame when built, so an Engine instance must exist first.
 */
package org.aldatro.core.layer;

import org.aldatro.core.Engine;
import org.aldatro.view.Screen;

/**
 * A screen-sized container; once given a colour it fills itself with it at its alpha.
 */
public class Layer extends Screen {
	public Layer() {
		setWidth(Engine.getInstance().getWidth());
		setHeight(Engine.getInstance().getHeight());
	}
}
