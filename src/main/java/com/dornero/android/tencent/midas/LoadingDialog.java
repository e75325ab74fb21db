/*
 * Wraps a non-cancelable progress dialog that shows a fixed payment-loading message, for callers
 * to show and hide around a payment. Show failures are swallowed, and hide only dismisses a dialog
 * currently on screen.
 */
package com.dornero.android.tencent.midas;

import android.app.ProgressDialog;
import android.content.Context;

public final class LoadingDialog {

	/**
	 * Both constructors assign this, so it is set for the object's whole life.
	 */
	private ProgressDialog	dialog;

	public LoadingDialog(Context context) {
		super();

		dialog = new BlockingProgressDialog(this, context);

		// Not cancelable, so the user cannot close it while a payment loads.
		dialog.setCancelable(false);
		dialog.setMessage("支付加载中...");
	}

	private LoadingDialog(Context context, DismissCallback callback) {
		super();

		dialog = new CallbackProgressDialog(this, context, callback);

		dialog.setCancelable(false);
		dialog.setMessage("支付加载中...");
	}

	private void setDialogMessage(String msg) {
		dialog.setMessage(msg);
	}

	public final void showLoading() {
		// show() can throw, for example when the owning activity has already finished; the failure
		// is ignored and no dialog appears.
		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	public final void hideLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface DismissCallback {

		void onDismiss();
	}

}
