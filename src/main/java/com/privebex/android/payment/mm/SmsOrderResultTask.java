/*
 * Turns one billing result code into a statistics event, plugin flags and a PluginResult for the
 * listener's handler, then unregisters the plugin's SMS receiver. It reads paymentId, methodId,
 * smsStatus and orderId from the listener's plugin and writes orderSucceeded or orderFailed there.
 * The code picks one of three branches: 102, 104 or 1001; then 401; then anything else.
 */
package com.privebex.android.payment.mm;

import android.util.Log;

import com.google.gson.JsonObject;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResult.Status;

import java.util.HashMap;

final class SmsOrderResultTask implements Runnable {
	final int resultCode;
	final HashMap params;
	final MmPurchaseListener context;

	SmsOrderResultTask(MmPurchaseListener listener, int code, HashMap billingInfo) {
		this.context = listener;
		this.resultCode = code;
		this.params = billingInfo;
	}

	public final void run() {
		// Paycode and TradeID are appended only when present and not blank. For example, Paycode
		// P1 and TradeID T9 extend this text with ",Paycode:P1,tradeID:T9".
		String message = "订购结果：订购成功";
		if (102 == this.resultCode || 104 == this.resultCode || 1001 == this.resultCode) {
			PayStatistics.reportEventWithParam(this.context.plugin.paymentId, PayStatistics.MM_PAY_SUCCESS, this.context.plugin.methodId);
			if (this.params != null) {
				String value = (String)this.params.get("Paycode");
				if (value != null && value.trim().length() != 0) {
					message = "订购结果：订购成功,Paycode:" + value;
				}

				value = (String)this.params.get("TradeID");
				if (value != null && value.trim().length() != 0) {
					message = message + ",tradeID:" + value;
				}
			}

			if (this.context.handler != null) {
				JsonObject resultJson = new JsonObject();
				// The trade id is read again because params may be null, and Gson stores a null
				// string as a JSON null.
				String tradeId = this.params == null ? null : (String)this.params.get("TradeID");
				resultJson.addProperty("ext_trade_id", tradeId);
				resultJson.addProperty("ext_app_id", this.context.appId);
				// smsStatus is the code last stored by SmsResultReceiver, so its value depends on
				// whether that broadcast arrived before this task runs.
				resultJson.addProperty("sms_statue", this.context.plugin.smsStatus);
				resultJson.addProperty("cpparam", this.context.plugin.orderId);
				if (PayConfig.debugEnabled) {
					Log.i("SmsMmPlugin", "sms_code=" + this.context.plugin.smsStatus);
				}

				if (PayConfig.debugEnabled) {
					Log.i("SmsMmPlugin", "ext_trade_id=" + tradeId);
				}

				PluginResult result = new PluginResult(Status.OK, resultJson);
				this.context.handler.onHandlePluginResult(result);
			}
		} else if (this.resultCode == 401) {
			// Code 401 sets orderSucceeded and reports its own event, yet still hands the handler
			// an ERROR result.
			this.context.plugin.orderSucceeded = true;
			PayStatistics.reportEventWithParam(this.context.plugin.paymentId, PayStatistics.MM_PAY_RESULT_401, this.context.plugin.methodId);
			if (this.context.handler != null) {
				PluginResult result = new PluginResult(Status.ERROR);
				this.context.handler.onHandlePluginResult(result);
			}
		} else {
			this.context.plugin.orderFailed = true;
			PayStatistics.reportEventWithParam(this.context.plugin.paymentId, PayStatistics.MM_PAY_FAILED, this.context.plugin.methodId);
			if (this.context.handler != null) {
				PluginResult result = new PluginResult(Status.ERROR);
				this.context.handler.onHandlePluginResult(result);
			}
		}

		// This runs after every branch, so the receiver is dropped once any result has been
		// handled.
		this.context.plugin.unregisterSmsReceiver();
	}
}
