/*
 * Forwards each click to confirm() on the given callback; with DismissActionCallback this closes
 * the exit dialog and any open payment dialogs.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

final class DismissActionClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;
    final ActionCallback callback;

    DismissActionClickListener(PayDialogBuilder builder, ActionCallback callback) {
        owner = builder;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        this.callback.confirm();
    }
}
