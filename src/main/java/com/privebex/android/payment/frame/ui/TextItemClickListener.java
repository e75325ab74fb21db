/*
 * Copies the clicked item's text, with a leading space, into the target text view, then closes the
 * builder's popup and clears its reference; clicking "100" sets " 100".
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.TextView;

final class TextItemClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;
    final TextView textView;

    TextItemClickListener(PayDialogBuilder builder, TextView textView) {
        owner = builder;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        textView.setText(" " + ((TextView) v).getText().toString());
        if (owner.popupWindow != null) {
            owner.popupWindow.dismiss();
            PayDialogBuilder.clearPopupWindow(owner, null);
        }
    }
}
