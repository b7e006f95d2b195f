/*
 * Builds an empty GEFActivity subclass and checks that it is stored in MidletContext's static
 * activity field. The test then sends Messages to its handler and runs the main looper, so the
 * queued messages are handled before the view's parent is checked.
 */
package org.aldatro.midlet.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** A program built on GEFActivity registers itself and shows the View it is sent. */
@RunWith(RobolectricTestRunner.class)
public class GEFActivityTest {
	/**
	 * Empty, so only GEFActivity's own behaviour runs.
	 */
	public static class Program extends GEFActivity {
	}

	@Test
	public void registersAndShowsTheViewItIsSent() {
		Program activity = Robolectric.buildActivity(Program.class).setup().get();
		assertSame(activity, ReflectionHelpers.getStaticField(MidletContext.class, "activity"));

		TextView view = new TextView(activity);
		// Neither a what-2 message nor a what-1 message with a non-View attaches the view; only
		// what 1 with the view puts it first in the content frame.
		activity.handler.obtainMessage(2, view).sendToTarget();
		activity.handler.obtainMessage(1, "not a view").sendToTarget();
		ShadowLooper.idleMainLooper();
		assertNull(view.getParent());

		activity.handler.obtainMessage(1, view).sendToTarget();
		ShadowLooper.idleMainLooper();
		assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
	}
}
