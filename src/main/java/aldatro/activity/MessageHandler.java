/*
 * Runs on the looper of the thread that creates it and turns message 1 into the activity's quit
 * dialog; any other what value is ignored.
 */
package aldatro.activity;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	final AldaTroActivity owner;

	MessageHandler(AldaTroActivity activity) {
		owner = activity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
			default: 
				return;
				
			case 1: 
				AldaTroActivity.showExitDialog();
				return;
		}
	}
}
