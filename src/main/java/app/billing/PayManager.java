/*
 * Holds the pay state shared by catalog and callback (0 idle, 50 pending, 100 paid) and starts
 * billing requests whose results go to a PayCallback.
 */
package app.billing;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

public final class PayManager {

	// pay states
	public static byte payState = 0;
	
	public static byte getPayState() {
		
		return payState;
	}

	public static void setPayState( byte payState ) {
		
		PayManager.payState = payState;
	}
	
	public static void startBilling( Activity activity, String paycode, boolean cycle ) {
		
		GameInterface.doBilling( activity, true, cycle, paycode, null, new PayCallback( activity ) );
	}
}
