package org.aldatro.scene;

import org.aldatro.core.Engine;
import org.aldatro.view.Screen;

public class Scene extends Screen
{
	/**
	 * Read by Transition.finish to decide whether to release this scene.
	 */
	boolean stopped;
	
	public final boolean isStopped()
	{
		return stopped;
	}

	protected void onInit()
	{
		super.onInit();
		setWidth(Engine.getInstance().getWidth());
		setHeight(Engine.getInstance().getHeight());
	}
}
