/*
 * Shows the activity's exit dialog on message code 1. The activity creates this handler in
 * onCreate, so the dialog is built on the main thread.
 */
package yc.yghzv.yd;

import android.os.Handler;
import android.os.Message;

final class ExitHandler extends Handler {
	final SeaBedTravelsActivity activity;
	
	ExitHandler(SeaBedTravelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage (Message msg) {
		switch(msg.what) {
		case 1:
			SeaBedTravelsActivity.showExitDialog();
			break;
		}
	}
}
