/*
 * Whenever the popup closes, resets the builder's arrowUp image to the down-arrow state drawable
 * so it matches the closed popup.
 */
package com.privebex.android.payment.frame.ui;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final PayDialogBuilder owner;

    PopupDismissListener(PayDialogBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onDismiss() {
        owner.arrowUp.setImageDrawable(owner.makeStateDrawable("select_down_normal.png", "select_down_press.png"));
    }
}
