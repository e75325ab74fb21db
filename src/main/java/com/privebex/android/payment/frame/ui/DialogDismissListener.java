/*
 * Calls the selection listener's clear() on every dismissal of the dialog, whatever closed it,
 * provided a listener is set.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final PayDialogBuilder owner;

    DialogDismissListener(PayDialogBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.listener != null)
            owner.listener.clear();
    }
}
