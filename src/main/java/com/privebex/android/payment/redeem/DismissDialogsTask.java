/*
 * Closes the plugin's wait dialog and redeem dialog once a redeem request answers. It runs on the
 * UI thread and skips a dialog that is null, as when no dialog was ever shown.
 */
package com.privebex.android.payment.redeem;

final class DismissDialogsTask implements Runnable {
	final RedeemResultCallback callback;

	DismissDialogsTask(RedeemResultCallback resultCallback) {
		this.callback = resultCallback;
	}

	public final void run() {
		if (this.callback.plugin.waitDialog != null) {
			this.callback.plugin.waitDialog.dismiss();
		}

		if (this.callback.plugin.redeemDialog != null) {
			this.callback.plugin.redeemDialog.dismiss();
		}

	}
}
