/*
 * Handles a tap on a row of the charge method list. The tapped method's default amount is
 * recomputed by adjustTextSize from the current amount text and stored back on the method, then
 * sent with its identifier to the listener.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.AdapterView;

final class ChargeMethodItemClickListener implements AdapterView.OnItemClickListener {

    final PayDialogBuilder owner;

    ChargeMethodItemClickListener(PayDialogBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both checks stop clicks that arrive before a listener or method list exists; position
        // indexes chargeMethods directly, so the list must follow the adapter's order.
        if (owner.listener != null && owner.chargeMethods != null) {
            owner.chargeMethods.get(position).default_value = PayDialogBuilder.adjustTextSize(owner, owner.chargeMethods
                    .get(position).default_value, owner.amountText);
            owner.listener.select(owner.chargeMethods.get(position).identifier, owner.chargeMethods.get(position).default_value);
        }
    }
}
