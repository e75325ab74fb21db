/*
 * Passes on the outcome of the redeem view opened by showRedeemView. The success message or
 * failure reason goes into the result as a raw string, with OK or ERROR.
 */
package com.dornero.android.payment.ledou;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.privebex.android.PriveBex;

final class RedeemCodeListener implements PriveBex.RedeemListener {
	
	final LedouPaymentPlugin plugin;
	final PluginCallback HANDLER;
	
	RedeemCodeListener(LedouPaymentPlugin plugin, PluginCallback HANDLER) {
		this.plugin = plugin;
		this.HANDLER = HANDLER;
	}

	@Override
	public final void onRedeemSucceed(String msg) {
		if (HANDLER != null) {
			PluginResult2 result = null;
			result = new PluginResult2(ResultCode.OK, msg);
			HANDLER.onHandlePluginResult(result);
		}
	}

	@Override
	public final void onRedeemFail(String reason) {
		// The reason is passed through unchanged. It may be null if the SDK sends null, since no
		// default is applied.
		if (HANDLER != null) {
			PluginResult2 result = null;
			result = new PluginResult2(ResultCode.ERROR, reason); 
			HANDLER.onHandlePluginResult(result);
		}
	}

}
