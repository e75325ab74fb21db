/*
 * Reports a click as a selection with channel -1 and the amount fixed at construction, sent to the
 * builder's selection listener.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

final class BalanceClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;
    final float amount;

    BalanceClickListener(PayDialogBuilder builder, float f) {
        owner = builder;
        amount = f;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.select(-1, amount);
    }
}
