/*
 * Hosts the game. onCreate registers the activity with MidletContext and initializes the billing
 * SDK and the engine. It hands the engine a SurfaceView and its holder, installs the GameManager
 * scene and starts the engine loop. The static instance and exitHandler let other code raise an
 * exit dialog; its buttons either resume the engine or save and kill the process. The Back key
 * defers to the billing SDK's exit prompt while pausing engine and audio. Activity pause and
 * resume are forwarded to the engine.
 */
package yc.yghzv.yd;

import app.levels.GameManager;
import app.levels.Kingdom;

import app.sound.SoundManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.cmgame.billing.api.GameInterface;

import org.aldatro.core.Engine;
import org.aldatro.core.image.ImageLoader;
import org.aldatro.sound.AudioClip;
import org.aldatro.midlet.app.MidletContext;
import org.aldatro.storage.Storage;

public class SeaBedTravelsActivity extends Activity implements DialogInterface.OnClickListener, SurfaceHolder.Callback {
	
	/**
	 * Set in each onCreate and read by the static showExitDialog. It serves both as the dialog's
	 * owner and as its button listener.
	 */
	private static SeaBedTravelsActivity instance;
	
	/**
	 * Replaced on every onCreate. Posting a message with what == 1 to it shows the exit dialog.
	 */
	@SuppressLint("HandlerLeak")
	public static Handler exitHandler;
	
	/**
	 * Needs onCreate to have run, since it uses instance. It must run on the UI thread, which is
	 * why it is reached through ExitHandler.
	 */
	public static void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setTitle(Engine.getInstance().getContext().getString(R.string.exit));
		builder.setMessage(Engine.getInstance().getContext().getString(R.string.exit_game_ask));
		builder.setPositiveButton(Engine.getInstance().getContext().getString(R.string.confirm), instance);
		builder.setNegativeButton(Engine.getInstance().getContext().getString(R.string.cancel), instance);
		builder.create().show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Same path as ExitCallback.onConfirmExit: createKingdom runs first, because killProcess
		// ends the app immediately.
		case DialogInterface.BUTTON_POSITIVE:
			Kingdom.createKingdom(Storage.load("players"));
			dialog.cancel();
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.cancel();
			Engine.getInstance().resume();
			break;
		}
	}
	
	private GameManager game;
	public SurfaceView surfaceView;
	public SurfaceHolder surfaceHolder;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate (Bundle save) {
		super.onCreate(save);
		
		MidletContext.setActivity(this);
		
		instance = this;
		
		// The billing SDK is initialized before onKeyDown can call GameInterface.exit or onCreate
		// reads isMusicEnabled.
		GameInterface.initializeApp(this);
		
		exitHandler = new ExitHandler(this);

		// Engine.init must come before every Engine.getInstance() call below.
		Engine.init(this);
		
		surfaceView = new SurfaceView(this); 
		setContentView(surfaceView);
		Engine.getInstance().setView(surfaceView);
		// The engine's holder and surfaceHolder are the same getHolder() object. Adding the
		// callback is what makes surfaceCreated run once the surface exists.
		Engine.getInstance().holder = surfaceView.getHolder();
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		
		// Installs the GameManager's rootLayer as the scene. startLoop runs last, after prepare
		// and after paused is cleared.
		if (game == null) {
			ImageLoader.init();
			Engine.getInstance().initialize();
			game = new GameManager();
			Engine.getInstance().setScene(game.rootLayer);
			Engine.getInstance().prepare();
			Engine.getInstance().paused = false;
			Engine.getInstance().startLoop();
			
			// Music on/off follows the billing SDK's setting and is stored in SoundManager.enabled
			// before being applied.
			SoundManager.enabled = GameInterface.isMusicEnabled();
			SoundManager.setEnabled(SoundManager.enabled);
		}
	}
	
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
    	// The Back key is consumed, and the SDK shows its own exit prompt answered through
    	// ExitCallback. Engine and audio are paused while it is open.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		GameInterface.exit(instance, new ExitCallback(this));
    		Engine.getInstance().pause();
    		AudioClip.pauseAll();
    		return true;
    	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
    		// The volume keys are consumed. Each press moves the music stream one step and shows
    		// the system volume UI with a feedback sound.
    		AudioManager audiomanage = (AudioManager)(getBaseContext().getSystemService(Context.AUDIO_SERVICE));
    		audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    		return true;
    	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
    		AudioManager audiomanage = (AudioManager)(getBaseContext().getSystemService(Context.AUDIO_SERVICE));
    		audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Audio is paused here, but onResume resumes only the engine.
    	AudioClip.pauseAll();
    	Engine.getInstance().pause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Engine.getInstance().resume();
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Lock and post once through the callback holder and once through the engine's holder
		Canvas canvas = holder.lockCanvas();
		holder.unlockCanvasAndPost(canvas);
		holder.lockCanvas(new Rect(0,0,0,0));
		holder.unlockCanvasAndPost(canvas);

		// The engine's canvas field keeps the canvas from this lock after it has been posted.
		Engine.getInstance().canvas = Engine.getInstance().holder.lockCanvas();
		Engine.getInstance().holder.unlockCanvasAndPost(Engine.getInstance().canvas);
		Engine.getInstance().holder.lockCanvas(new Rect(0, 0, 0, 0));
		Engine.getInstance().holder.unlockCanvasAndPost(Engine.getInstance().canvas);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
