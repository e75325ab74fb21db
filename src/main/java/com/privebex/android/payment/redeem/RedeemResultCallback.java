/*
 * Handles the answer to the redeem POST sent by RedeemPlugin.getRedeemResult. Both paths close the
 * wait dialog and the redeem dialog, show a toast, and send a statistics event tagged with the
 * plugin's redeemId and methodId. Each path then hands one PluginResult to the handler of that pay
 * call. onError maps the server's error code to a message, and onSuccess returns OK with the
 * product identifier only for a qualifying promotion.
 */
package com.privebex.android.payment.redeem;

import android.app.Activity;
import android.util.Log;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResult.Status;
import com.privebex.lib.plugin.PluginResultHandler;

final class RedeemResultCallback implements Callback {
	final RedeemPlugin plugin;
	final Activity activity;
	final PluginResultHandler resultHandler;

	RedeemResultCallback(RedeemPlugin redeemPlugin, Activity hostActivity, PluginResultHandler handler) {
		this.plugin = redeemPlugin;
		this.activity = hostActivity;
		this.resultHandler = handler;
	}

	@Override
	public final void onError(ServerError error) {
		// The failure event is reported first, for every error code.
		PayStatistics.reportEventWithParam(this.plugin.redeemId, PayStatistics.REDEEM_FAILED, this.plugin.methodId);
		if (this.plugin.waitDialog != null) {
			this.plugin.waitDialog.dismiss();
		}

		String message;
		// Each known code has its own string, and 3004 reuses the generic redeem-failed tip. Any
		// other code, such as 3005 or 3006, falls back to MSG_REDEEM_FAILED.
		switch(error.err_code) {
		case 3001:
			message = this.plugin.resourceLoader.getString("MSG_REDEEM_CODE_NO_EXIST");
			break;
		case 3002:
			message = this.plugin.resourceLoader.getString("MSG_NO_GAME_FIT");
			break;
		case 3003:
			message = this.plugin.resourceLoader.getString("MSG_REDEEM_CODE_OUT_OF_DATE");
			break;
		case 3004:
			message = this.plugin.resourceLoader.getString("TIPS_REDEEM_FAILED");
			break;
		case 3007:
			message = this.plugin.resourceLoader.getString("MSG_REDEEM_FAILED_PRICE_ERROR");
			break;
		default:
			message = this.plugin.resourceLoader.getString("MSG_REDEEM_FAILED");
		}

		this.plugin.makeToast(message);
		// The answer ends the redeem, so the dialog closes as on success.
		this.activity.runOnUiThread(new DismissDialogsTask(this));
		// The ERROR result carries the same text as the toast, while the failure in onSuccess
		// carries no message.
		this.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, message));
	}

	@Override
	public final void onSuccess(Object response) {
		// The dialogs close before the response is examined, so they also close when the answer is
		// a failure.
		this.activity.runOnUiThread(new DismissDialogsTask(this));
		// The cast relies on getRedeemResult sending the request with RedeemResult.class as the
		// response type. A null response goes to the failure branch.
		RedeemResult result = (RedeemResult) response;
		if (result != null) {
			if (PayConfig.debugEnabled) {
				Log.i("Redeem", "rlt.promotion_type=" + result.promotion_type);
			}

			if (result.product != null && PayConfig.debugEnabled) {
				Log.i("Redeem", "rlt.product.identifier=" + result.product.identifier);
			}
		}

		// only a promotion of type 2 carrying a product identifier counts as redeemed
		if (result != null && result.promotion_type == 2 && result.product != null && result.product.identifier != null) {
			this.plugin.makeToast(this.plugin.resourceLoader.getString("TIPS_REDEEM_SUCCESS"));
			PayStatistics.reportEventWithParam(this.plugin.redeemId, PayStatistics.REDEEM_SUCCESS, this.plugin.methodId);
			// The OK payload is the product identifier string, which the handler receives as the
			// redeemed item.
			PluginResult successResult = new PluginResult(Status.OK, result.product.identifier);
			this.resultHandler.onHandlePluginResult(successResult);
		} else {
			this.plugin.makeToast(this.plugin.resourceLoader.getString("TIPS_REDEEM_FAILED"));
			PayStatistics.reportEventWithParam(this.plugin.redeemId, PayStatistics.REDEEM_FAILED, this.plugin.methodId);
			PluginResult errorResult = new PluginResult(Status.ERROR);
			this.resultHandler.onHandlePluginResult(errorResult);
		}

	}
}
