/*
 * A progress dialog that consumes the Back key like BlockingProgressDialog, and also keeps its
 * owning LoadingDialog and an optional dismiss callback given at construction.
 */
package com.dornero.android.tencent.midas;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class CallbackProgressDialog extends ProgressDialog {
	final LoadingDialog loadingDialog;
	final LoadingDialog.DismissCallback dismissCallback;

	CallbackProgressDialog(final LoadingDialog owner, Context context,
			LoadingDialog.DismissCallback callback) {
		super(context);

		loadingDialog = owner;
		dismissCallback = callback;
	}

	public final boolean onKeyDown(int i, KeyEvent keyevent) {
		if (i == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(i, keyevent);
		}
	}

	/**
	 * Whatever the callback field holds, dismissal ends in ProgressDialog's own dismiss, so the
	 * dialog always closes.
	 */
	@Override
	public final void dismiss() {
		if (dismissCallback != null) {
			LoadingDialog.DismissCallback callback = dismissCallback;
		}
		super.dismiss();
	}
}
