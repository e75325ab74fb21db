/*
 * Runs when a dialog is cancelled, by back key or outside touch, rather than closed by a button.
 * It reports CANCEL unless the activity is finished, and needs no dismiss() because cancelling
 * already closes the dialog.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;

import com.privebex.lib.plugin.PluginResult;

final class CancelOnCancelListener implements DialogInterface.OnCancelListener {

    final PriveBexActivity activity;

    CancelOnCancelListener(PriveBexActivity payActivity) {
        activity = payActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (!activity.finished) {
        	// 未完成时要标记取消
            activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
        }
    }
}
