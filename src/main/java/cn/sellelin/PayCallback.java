/*
 * Receives each purchase result from the billing library and shows it as a short toast on the Demo
 * activity, including the billingIndex it receives. Code 1 means success and also records the time
 * through Demo.saveBillingTime. Code 2 means failure, and any other code is reported as cancelled.
 */
package cn.sellelin;

import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

final class PayCallback implements GameInterface.IPayCallback {
	final Demo activity;

	PayCallback(Demo activity) {
		this.activity = activity;
	}

	public final void onResult(int resultCode, String billingIndex, Object obj) {
	        String result = "";
	        switch (resultCode) {
	            case 1:
	                result = "购买道具：[" + billingIndex + "] 成功！";
	                Demo.saveBillingTime();
	                break;

	            case 2:
	                result = "购买道具：[" + billingIndex + "] 失败！";
	                break;

	            default:
	                result = "购买道具：[" + billingIndex + "] 取消！";
	                break;
	        }
	        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
	    }

}
