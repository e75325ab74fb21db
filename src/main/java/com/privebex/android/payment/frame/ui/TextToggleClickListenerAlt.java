/*
 * Same action as TextToggleClickListener: each click calls toggleAmountPopup with the builder and
 * this text view.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.TextView;

final class TextToggleClickListenerAlt implements View.OnClickListener {

    final PayDialogBuilder owner;
    final TextView textView;

    TextToggleClickListenerAlt(PayDialogBuilder builder, TextView textView) {
        owner = builder;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        PayDialogBuilder.toggleAmountPopup(owner, textView);
    }
}
