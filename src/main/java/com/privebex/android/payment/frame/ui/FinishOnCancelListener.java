/*
 * Finishes the payment activity when a dialog is cancelled by back key or outside touch, instead
 * of reporting a result itself.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    final PriveBexActivity activity;

    FinishOnCancelListener(PriveBexActivity payActivity) {
        activity = payActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
