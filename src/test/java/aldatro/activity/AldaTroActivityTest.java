/*
 * Starts the bare engine activity under Robolectric and checks several things in one run. The
 * engine must bind to the activity and its surface. Keys must reach the current scene. Back must
 * raise the exit dialog, where Cancel keeps the process and OK kills it. Pause and resume must
 * track the activity, and after a recreate the new activity must hold the engine.
 */
package aldatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.Vector;

import org.aldatro.core.Engine;
import org.aldatro.scene.Scene;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import app.Driver;

/** The bare engine program: engine on its surface, keys, lifecycle and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class AldaTroActivityTest {
	@After
	public void stop() {
		// Stops engine frames so they do not run into the next test.
		Driver.stop();
	}

	private static void back(AldaTroActivity activity) {
		// Only a down event is sent, which is why the recorded keys end with down 4 and no up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling the main looper lets anything the key posted, such as showing the dialog, run
		// before the test looks.
		ShadowLooper.idleMainLooper();
	}

	/** Answers the exit dialog, which must be showing, and returns it. */
	private static AlertDialog answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void runsTheEngineAndAsksBeforeExit() throws Exception {
		// Clearing the static instance makes setup create the engine from scratch.
		AldaTroActivity.instance = null; // as in a new process
		ActivityController<AldaTroActivity> controller = Robolectric.buildActivity(AldaTroActivity.class).setup();
		AldaTroActivity activity = controller.get();
		Engine engine = Engine.getInstance();
		assertSame(activity, engine.getContext());
		assertSame(activity.surfaceView, engine.getView());
		assertFalse(engine.paused);

		final Vector<String> keys = new Vector<String>();
		engine.setScene(new Scene() {
			protected boolean onKeyDown(KeyEvent e) { return keys.add("down " + e.getKeyCode()); }
			protected boolean onKeyUp(KeyEvent e) { return keys.add("up " + e.getKeyCode()); }
		});
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		back(activity);
		// 21 is KEYCODE_DPAD_LEFT and 4 is KEYCODE_BACK, so back reaches the scene before the
		// dialog appears.
		assertEquals("[down 21, up 21, down 4]", keys.toString());

		// The negative answer dismisses the dialog and leaves the process running.
		assertFalse(answer(DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Activity pause and resume set and clear the engine's paused flag.
		controller.pause();
		assertTrue(engine.paused);
		controller.resume();
		assertFalse(engine.paused);

		controller.recreate(); // as after a rotation: the new activity shows the engine and asks
		activity = controller.get();
		assertSame(activity.surfaceView, Engine.getInstance().getView());
		back(activity);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The positive answer on the recreated activity kills the process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
