/*
 * Shows the help dialog from PayDialogBuilder.showHelpDialog for the builder's activity, the same
 * action as ShowAltDialogClickListener.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;

    ShowDialogClickListener(PayDialogBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onClick(View view) {
        PayDialogBuilder.showHelpDialog(owner.activity).show();
    }
}
