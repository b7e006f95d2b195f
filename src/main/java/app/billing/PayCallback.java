/*
 * Reports a billing result as a toast and sets the shared pay state; any code other than 1 resets
 * it to 0, so purchaseItem will accept a new purchase.
 */
package app.billing;

import android.app.Activity;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

final class PayCallback implements GameInterface.IPayCallback{

	private final Activity activity;
	
	PayCallback( Activity activity ) {
		
		this.activity = activity;
	}
	
	public final void onResult(int paycode, String message, Object extraObj) {

		String result;
		switch( paycode ) {
		
			case 1: {
				
				result = "购买道具成功！";
				// Must come before applyItem, which acts only when the state is 100.
				PayManager.setPayState( ( byte )100 );
				
				ItemCatalog.applyItem( ItemCatalog.pendingItem );
				break;
			}
			case 2: {
				
				result = "购买道具 失败！";
				PayManager.setPayState( ( byte )0 );
				break;
			}
			default: {
				
				result = "购买道具取消！";
				PayManager.setPayState( ( byte )0 );
				break;
			}
		}
		
		Toast.makeText( activity, result, Toast.LENGTH_SHORT ).show();
	}
}
