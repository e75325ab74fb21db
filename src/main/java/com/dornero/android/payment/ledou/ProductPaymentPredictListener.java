/*
 * Passes on the SDK's payment-prediction reply for the getPredictPayment overload that takes a
 * product identifier. The raw message goes into the result, with OK on success and ERROR on
 * failure.
 */
package com.dornero.android.payment.ledou;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.privebex.android.PriveBex;

final class ProductPaymentPredictListener implements PriveBex.PaymentListener {
	
	final LedouPaymentPlugin plugin;
	final PluginCallback HANDLER;
	
	ProductPaymentPredictListener(LedouPaymentPlugin plugin, PluginCallback HANDLER) {
		this.plugin = plugin;
		this.HANDLER = HANDLER;
	}

	@Override
	public final void onSuccess(String msg) {
		if (HANDLER != null) HANDLER.onHandlePluginResult(new PluginResult2(ResultCode.OK, msg));
	}

	@Override
	public final void onFail(String msg) {
		// The failure text is passed on as given, with no "fail" default like the one
		// PurchaseHandler uses.
		if (HANDLER != null) HANDLER.onHandlePluginResult(new PluginResult2(ResultCode.ERROR, msg));
	}
}
