/*
 * Creates a progress dialog with the waiting text that the user cannot cancel, shows it, and
 * stores it in plugin.waitDialog. RedeemResultCallback and DismissDialogsTask close it from there,
 * and this task runs on the UI thread.
 */
package com.privebex.android.payment.redeem;

import android.app.Activity;
import android.app.ProgressDialog;

final class ShowWaitDialogTask implements Runnable {
	final RedeemPlugin plugin;
	final Activity activity;

	ShowWaitDialogTask(RedeemPlugin redeemPlugin, Activity hostActivity) {
		this.plugin = redeemPlugin;
		this.activity = hostActivity;
	}

	public final void run() {
		this.plugin.waitDialog = new ProgressDialog(this.activity);
		this.plugin.waitDialog.setMessage(this.plugin.resourceLoader.getString("MSG_WAIT_FOR_RESPONSE"));
		// Turning off cancel stops the user from backing out while the request is pending.
		this.plugin.waitDialog.setCancelable(false);
		this.plugin.waitDialog.show();
	}
}
