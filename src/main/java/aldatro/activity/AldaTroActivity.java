/*
 * Hosts the game in a SurfaceView set as the content view, and passes the activity's lifecycle and
 * key events to the Engine reached through Engine.getInstance. onCreate must run first, because it
 * sets the static instance and handler, initialises ImageLoader and Engine, and then gives the
 * engine the view and its holder. Every key press and release goes to Engine.onKey. A back press
 * also posts message 1 to MessageHandler, which opens a quit dialog whose buttons are handled in
 * onClick. Pause and resume are passed on to the engine.
 */
package aldatro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.aldatro.core.Engine;
import org.aldatro.core.image.ImageLoader;

public class AldaTroActivity extends Activity implements DialogInterface.OnClickListener, SurfaceHolder.Callback {
	public SurfaceView surfaceView;
	public SurfaceHolder surfaceHolder;
	/**
	 * Static, and replaced on each onCreate. Only a message whose what is 1 has any effect.
	 */
	public static Handler handler;
	/**
	 * Set by each onCreate, so a recreated activity replaces the destroyed one.
	 */
	static AldaTroActivity instance;
	
	/** Asks the player whether to quit the game. */
	static void showExitDialog() {
		// The static instance serves as both the dialog's context and its click listener, so this
		// must not run before onCreate has set it.
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setTitle("\u9000\u51fa");
		builder.setMessage("\u9000\u51fa\u6e38\u620f?");
		builder.setPositiveButton("\u786e\u5b9a", instance);
		builder.setNegativeButton("\u53d6\u6d88", instance);
		builder.create().show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. The
		// positive button ends the whole process rather than only finishing the activity.
		if (which == -1) {
			dialog.cancel();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (which == -2)
			dialog.cancel();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The handler is created before the engine is initialised, so a back press can always
		// reach it.
		handler = new MessageHandler(this);
		ImageLoader.init();
		Engine.init(this);
		surfaceView = new SurfaceView(this);
		setContentView(surfaceView);
		Engine.getInstance().setView(surfaceView);
		Engine.getInstance().holder = surfaceView.getHolder();
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		Engine.getInstance().canvas = Engine.getInstance().holder.lockCanvas(null);
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	public void surfaceCreated(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		holder.unlockCanvasAndPost(canvas);
		holder.lockCanvas(new Rect(0, 0, 0, 0));
		holder.unlockCanvasAndPost(canvas);
		Engine.getInstance().canvas = Engine.getInstance().holder.lockCanvas();
		Engine.getInstance().holder.unlockCanvasAndPost(Engine.getInstance().canvas);
		Engine.getInstance().holder.lockCanvas(new Rect(0, 0, 0, 0));
		Engine.getInstance().holder.unlockCanvasAndPost(Engine.getInstance().canvas);
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	public boolean onKeyDown(int keycode, KeyEvent event) {
		Engine.getInstance().onKey(Engine.getInstance().getView(), event.getKeyCode(), event);
		// The engine sees the back key first, and the quit dialog is then requested through the
		// handler instead of being shown here. Returning true consumes every key, so the default
		// back behaviour never finishes the activity.
		if (keycode == KeyEvent.KEYCODE_BACK) handler.sendEmptyMessage(1);
		return true;
	}
	
	public boolean onKeyUp(int keycode, KeyEvent event) { 
		Engine.getInstance().onKey(Engine.getInstance().getView(), event.getKeyCode(), event);
		return true;
	}
	
	protected void onPause() {
		super.onPause();
		Engine.getInstance().pause();
	}
	
	protected void onResume() {
		super.onResume();
		Engine.getInstance().resume();
		
	}
	
}
