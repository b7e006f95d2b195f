/*
 * Handles messages on the thread it was created on. Code 1 carrying a View replaces the owning
 * activity's content view. Other codes and other payloads are ignored.
 */
package org.aldatro.midlet.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ViewHandler extends Handler {
	
	final GEFActivity activity;
	
	ViewHandler (GEFActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void handleMessage (Message msg) {
    	switch(msg.what) {
    	case 1:
            if (msg.obj != null && msg.obj instanceof View) {
            	View view = (View) msg.obj;
            	activity.setContentView(view);
            }
            break;
    	}
    }
}
