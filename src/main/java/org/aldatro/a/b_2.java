package org.aldatro.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import org.aldatro.core.Engine;
import org.aldatro.core.image.ImageLoader;
import org.aldatro.scene.Scene;

/** Short names of org.aldatro.core.Engine. */
public final class b_2 {
	private static b_2 instance;
	private final Engine engine;
	public final ImageLoader H;
	public final Activity i;

	private b_2(Engine engine) {
		this.engine = engine;
		H = engine.imageManager;
		i = engine.getContext();
	}

	public static b_2 f() {
		if (instance == null || instance.engine != Engine.getInstance())
			instance = new b_2(Engine.getInstance());
		return instance;
	}

	public static void a(Object owner, Bitmap bitmap) { Engine.getInstance().imageManager.releaseBitmap(owner, bitmap); }
	public void a(Scene scene) { engine.setScene(scene); }
	public Context m() { return engine.getContext(); }
	public int n() { return engine.getScreenWidth(); }
	public int q() { return engine.getScreenHeight(); }
	public int o() { return engine.getWidth(); }
	public int p() { return engine.getHeight(); }
}
