/*
 * Base for transitions, which are scenes themselves: subclasses draw both scenes in onDraw and
 * call finish, which makes fromScene the engine's scene. Subclasses pass their argument first, so
 * fromScene is that scene and toScene is the engine's current one.
 */
package org.aldatro.scene.transition;

import org.aldatro.core.Engine;
import org.aldatro.scene.Scene;
import org.aldatro.util.OffscreenBuffer;

public abstract class Transition extends Scene
{
	/**
	 * A single buffer, sized to the engine at class load, is shared by every transition.
	 */
	public static OffscreenBuffer buffer = new OffscreenBuffer(Engine.getInstance().getWidth(), Engine.getInstance().getHeight());
	
	protected Scene fromScene;
	protected Scene toScene;
	private boolean done;
	
	public Transition(Scene from, Scene to)
	{
		fromScene = from;
		toScene = to;

		fromScene.prepare();
	}
	
	protected void onStart()
	{
		super.onStart();

		done = false;
	}
	
	protected final void finish()
	{
		done = true;

		if(toScene.isStopped())
		{
			toScene.release();
		}

		Engine.getInstance().setScene(fromScene);
	}
}
