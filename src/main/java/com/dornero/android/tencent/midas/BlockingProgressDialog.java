/*
 * A progress dialog that consumes the Back key so it stays on screen; every other key is passed to
 * ProgressDialog as usual.
 */
package com.dornero.android.tencent.midas;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class BlockingProgressDialog extends ProgressDialog {
	final LoadingDialog loadingDialog;

	BlockingProgressDialog(final LoadingDialog owner, Context context) {
		super(context);

		loadingDialog = owner;
	}

	public final boolean onKeyDown(int i, KeyEvent keyevent) {
		// Returning true marks Back as handled, so the dialog is neither cancelled nor closed by
		// it.
		if (i == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(i, keyevent);
		}
	}
}
