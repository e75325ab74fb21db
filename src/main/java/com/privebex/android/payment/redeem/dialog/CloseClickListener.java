/*
 * Dismisses the dialog first, then passes the click to the dialog's close listener if one is set
 * at click time.
 */
package com.privebex.android.payment.redeem.dialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final BaseDialog dialog;

	CloseClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View arg0) {
		this.dialog.dismiss();
		if (dialog.closeListener != null) {
			dialog.closeListener.onClick(arg0);
		}
	}
}
