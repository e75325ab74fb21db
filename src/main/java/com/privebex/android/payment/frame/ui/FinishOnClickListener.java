/*
 * Finishes the payment activity when the attached dialog button is pressed; the dialog is not
 * dismissed here first.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final PriveBexActivity activity;

    FinishOnClickListener(PriveBexActivity payActivity) {
        activity = payActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
