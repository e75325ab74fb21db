/*
 * Forwards each click to cancel() on the given callback; with DismissActionCallback that closes
 * only the exit dialog.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

final class ProceedClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;
    final ActionCallback callback;

    ProceedClickListener(PayDialogBuilder builder, ActionCallback actionCallback) {
        owner = builder;
        callback = actionCallback;
    }

    @Override
    public final void onClick(View v) {
        callback.cancel();
    }
}
