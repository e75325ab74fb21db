/*
 * Delegates each click to PayDialogBuilder.toggleAmountPopup with the builder and the given text
 * view, keeping no state of its own.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.TextView;

final class TextToggleClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;
    final TextView textView;

    TextToggleClickListener(PayDialogBuilder builder, TextView textView) {
        owner = builder;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        PayDialogBuilder.toggleAmountPopup(owner, textView);
    }
}
