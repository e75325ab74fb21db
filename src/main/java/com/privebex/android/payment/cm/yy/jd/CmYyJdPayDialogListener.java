/*
 * Handles the confirm button of the payment confirmation dialog. After dismissing the dialog, it
 * reports success at once through callback when noNetwork is set, or otherwise starts the online
 * request with payOnlieRequest. Cancel and dismiss events are ignored here.
 */
package com.privebex.android.payment.cm.yy.jd;

import android.app.Activity;

import com.privebex.lib.dialog.PayConfirmationDialog;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.util.Logger2;

final class CmYyJdPayDialogListener implements PayConfirmationDialog.PayDialogCallback {
	
	final CmYyJdPlugin plugin;
	final Callback callback;
	final Activity activity;

	CmYyJdPayDialogListener(CmYyJdPlugin plugin, Callback callback, Activity activity) {
		this.plugin = plugin;
		this.callback = callback;
		this.activity =  activity;
	}

	@Override
	public final void onConfirm() {
		Logger2.debug("CmYyJdPlugin", "showPayDialog ok button onClick");
		plugin.payDialog.dismiss();
		if (plugin.noNetwork) {
			Logger2.debug("CmYyJdPlugin", "cmyyjd showDialog ok hasNoNet.");
			// The no-network success is passed on with a null argument.
			callback.onSuccess(null);
		} else {
			Logger2.debug("CmYyJdPlugin", "cmyyjd showDialog ok hasNet.");
			plugin.payOnlieRequest(activity);
		}
	}

	
	@Override
	public final void onCancel() {}

	@Override
	public final void onDismiss() {}
}
