/*
 * Dismisses the dialog on a button press, then reports a CANCEL result to the activity only if its
 * finished flag is still false; once the flag is set, a press just closes the dialog.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;

import com.privebex.lib.plugin.PluginResult;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final PriveBexActivity activity;

    CancelDialogClickListener(PriveBexActivity payActivity) {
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
