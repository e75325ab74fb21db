/*
 * Back-button handler that RedeemPlugin sets on the redeem dialog. It closes the plugin's current
 * redeemDialog and reports CANCEL to the handler of that pay call.
 */
package com.privebex.android.payment.redeem;

import android.view.View;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResult.Status;
import com.privebex.lib.plugin.PluginResultHandler;

final class CancelClickListener implements View.OnClickListener {
	final RedeemPlugin plugin;
	final PluginResultHandler resultHandler;

	CancelClickListener(RedeemPlugin redeemPlugin, PluginResultHandler handler) {
		this.plugin = redeemPlugin;
		this.resultHandler = handler;
	}

	public final void onClick(View view) {
		this.plugin.redeemDialog.dismiss();
		this.resultHandler.onHandlePluginResult(new PluginResult(Status.CANCEL));
	}
}
