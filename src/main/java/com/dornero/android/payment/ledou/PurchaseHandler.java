/*
 * Reports how a purchaseProduct call ended as a JSON result. Both outcomes carry the product under
 * "identifier", and a failure also carries an "error" text.
 */
package com.dornero.android.payment.ledou;

import android.text.TextUtils;

import com.s1.data.json.JsonResult;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.privebex.android.PriveBex;

final class PurchaseHandler implements PriveBex.PurchaseCallback {
	
	final LedouPaymentPlugin plugin;
	final PluginCallback HANDLER;
	/**
	 * The identifier the caller asked to buy, kept so that a failure result can name it.
	 */
	final String productIdentify;
	
	PurchaseHandler(LedouPaymentPlugin plugin, PluginCallback HANDLER, String productIdentify) {
		this.plugin = plugin;
		this.HANDLER = HANDLER;
		this.productIdentify = productIdentify;
	}

	@Override
	public final void onPurchaseSucceeded(String productId) {
		if (HANDLER != null) {
			JsonResult data = new JsonResult();
			// On success the identifier comes from the SDK's callback argument, not from the
			// stored field.
			data.put("identifier", productId); 
			PluginResult2 result = null;
			result = new PluginResult2(ResultCode.OK, data);
			HANDLER.onHandlePluginResult(result);
		}
	}

	@Override
	public final void onPurchaseFailed(String productIdentify, String message) {
		if (HANDLER != null) {
			JsonResult data = new JsonResult();
			// The this qualifier is needed because the parameter has the same name. The result
			// therefore names the identifier given to the constructor, not the one the SDK passed.
			data.put("identifier", this.productIdentify);
			// A null or empty message becomes "fail", so a reply of "" gives {"identifier": id,
			// "error": "fail"}.
			data.put("error", TextUtils.isEmpty(message) ? "fail" : message);
			PluginResult2 result = null;
			result = new PluginResult2(ResultCode.ERROR, data); 
			HANDLER.onHandlePluginResult(result);
		}
	}
}
