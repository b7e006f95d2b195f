/*
 * Drives the game's activity through pause and resume, the volume keys and the exit prompt on
 * Back. A media info provider lets the menu music really play, so pausing shows on
 * SoundManager.clipOne. Each dialog is answered by clicking its button after the main looper has
 * run.
 */
package yc.yghzv.yd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.aldatro.core.Engine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

import app.Driver;
import app.levels.Kingdom;
import app.sound.SoundManager;

/** The game's activity: lifecycle, volume keys and Back's exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@After
	public void stop() {
		Driver.stop();
	}

	private static boolean key(int code) {
		// Passes on onKeyDown's result; every key used here must report true, meaning handled.
		return Driver.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** Answers the latest dialog with one of its buttons. */
	private static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void lifecycleVolumeAndExit() throws Exception {
		// Media opens, so the menu's music really plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Engine engine = Driver.startAtMenu();
		SeaBedTravelsActivity activity = Driver.activity;
		assertTrue(SoundManager.clipOne.isPlaying());

		// Pausing the activity pauses the engine and stops the music, and resuming unpauses the
		// engine.
		activity.onPause();
		assertTrue(engine.paused);
		assertFalse(SoundManager.clipOne.isPlaying());
		activity.onResume();
		assertFalse(engine.paused);

		AudioManager audio = activity.getSystemService(AudioManager.class);
		// From 5, one press up gives 6 and two presses down give 4, so each key moves the music
		// stream one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		assertTrue(SoundManager.clipOne.isPlaying());
		// Back opens the prompt and pauses the engine and the music; the negative button resumes
		// the engine and the process keeps running.
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(engine.paused);
		assertFalse(SoundManager.clipOne.isPlaying());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(engine.paused);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// The exit path reads the profile back from its record before the process ends.
		Kingdom.createPlayers();
		Kingdom before = Kingdom.getCurrent();
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNotSame(before, Kingdom.getCurrent());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
