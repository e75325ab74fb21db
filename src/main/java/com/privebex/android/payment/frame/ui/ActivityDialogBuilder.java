/*
 * AlertDialog builder that keeps the payment activity it was created for alongside the dialog
 * context.
 */
package com.privebex.android.payment.frame.ui;

import android.app.AlertDialog;
import android.content.Context;

final class ActivityDialogBuilder extends AlertDialog.Builder {

    final PriveBexActivity activity;

    ActivityDialogBuilder(PriveBexActivity payActivity, Context context) {
        super(context);
        activity = payActivity;
    }
}
