/*
 * On each click, shows the dialog that PayDialogBuilder.showHelpDialog returns for the builder's
 * activity.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

final class ShowAltDialogClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;

    ShowAltDialogClickListener(PayDialogBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onClick(View view) {
        PayDialogBuilder.showHelpDialog(owner.activity).show();
    }
}
