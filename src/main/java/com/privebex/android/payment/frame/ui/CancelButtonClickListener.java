/*
 * Dialog button handler that closes the dialog and, only while the activity's finished flag is
 * false, reports a CANCEL result, so nothing is reported once that flag is set.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;

import com.privebex.lib.plugin.PluginResult;

final class CancelButtonClickListener implements DialogInterface.OnClickListener {

    final PriveBexActivity activity;

    CancelButtonClickListener(PriveBexActivity payActivity) {
        activity = payActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!activity.finished) {
            activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
        }
    }
}
