/*
 * Listener on the redeem dialog that ties its buttons to the plugin. Back dismisses the dialog and
 * reports CANCEL, submit passes a code of at least 8 characters to RedeemPlugin.getRedeemResult,
 * and close does nothing.
 */
package com.privebex.android.payment.redeem;

import android.app.Activity;
import android.widget.Toast;

import com.privebex.android.payment.redeem.dialog.RedeemDialog;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResult.Status;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class RedeemDialogCallback implements RedeemDialog.RedeemListener {
	final RedeemPlugin plugin;
	final HashMap params;
	final PluginResultHandler resultHandler;
	final Activity activity;

	RedeemDialogCallback(RedeemPlugin redeemPlugin, HashMap payParams, PluginResultHandler handler, Activity hostActivity) {
		this.plugin = redeemPlugin;
		this.params = payParams;
		this.resultHandler = handler;
		this.activity = hostActivity;
	}

	@Override
	public final void onBack() {
		this.plugin.redeemDialog.dismiss();
		this.resultHandler.onHandlePluginResult(new PluginResult(Status.CANCEL));
	}

	@Override
	public final void onClose() {
	}

	@Override
	public final void onSubmit(String redeemCode) {
		// The length is checked here and again in getRedeemResult, but a short code entered here
		// only shows a toast and leaves the dialog open. For example, a 7-character code sends no
		// request and reports no result.
		if (redeemCode.length() >= 8) {
			this.plugin.getRedeemResult(this.params, redeemCode, this.resultHandler);
		} else {
			Toast.makeText(this.activity, "兑换码长度最小为8位", Toast.LENGTH_SHORT).show();
		}

	}
}
