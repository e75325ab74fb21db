/*
 * Pays with the chosen charge method: its identifier and the amount adjustTextSize derives from
 * its default value and the amount text go to the listener. chargeMethod must be set before any
 * click.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

final class ConfirmPayClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;

    ConfirmPayClickListener(PayDialogBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.select(owner.chargeMethod.identifier, PayDialogBuilder.adjustTextSize(owner, owner.chargeMethod
                            .default_value,
                    owner.amountText));
        }
    }
}
