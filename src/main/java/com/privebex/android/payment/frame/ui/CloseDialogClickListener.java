/*
 * Closes the builder's dialog on click, then clears the builder's reference through clearDialog,
 * so the builder holds no closed dialog.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;

    CloseDialogClickListener(PayDialogBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onClick(View v) {
        owner.dialog.dismiss();
        PayDialogBuilder.clearDialog(owner, null);
    }
}
