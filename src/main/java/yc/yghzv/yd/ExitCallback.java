/*
 * Receives the billing SDK's exit-prompt answer. Cancel resumes the engine. Confirm passes the
 * stored "players" data to Kingdom.createKingdom, then kills the process.
 */
package yc.yghzv.yd;

import app.levels.Kingdom;

import cn.cmgame.billing.api.GameInterface;

import org.aldatro.core.Engine;
import org.aldatro.storage.Storage;

final class ExitCallback implements GameInterface.GameExitCallback {

	final SeaBedTravelsActivity activity;
	
	ExitCallback(SeaBedTravelsActivity activity) {
		this.activity = activity;
	}

	public final void onCancelExit() {
			Engine.getInstance().resume();
	}

	public final void onConfirmExit() {
		Kingdom.createKingdom(Storage.load("players"));
		// Killing the process ends the app at once, so createKingdom must run before this line.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
