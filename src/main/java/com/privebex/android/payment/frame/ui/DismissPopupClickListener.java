/*
 * Dismisses the builder's dialog on click, then nulls its reference through clearDialog, so the
 * builder does not keep a closed dialog.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;

    DismissPopupClickListener(PayDialogBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onClick(View v) {
        owner.dialog.dismiss();
        PayDialogBuilder.clearDialog(owner, null);
    }
}
