/*
 * A base screen: onLoad sizes the scene to the engine's width and height, and isStopped exposes
 * the flag that Transition.finish checks before releasing a scene.
 */
package org.aldatro.scene;

import android.graphics.Paint;

import org.aldatro.core.Engine;
import org.aldatro.view.Screen;

public class Scene extends Screen
{
	protected final Paint textPaint = new Paint();

	boolean stopped;
	
	public final boolean isStopped()
	{
		return stopped;
	}

	protected void onLoad()
	{
		super.onLoad();
		setWidth(Engine.getInstance().getWidth());
		setHeight(Engine.getInstance().getHeight());
	}
}
