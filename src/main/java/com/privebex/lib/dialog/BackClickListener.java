/*
 * Back-button handler for BaseDialog: passes each click to the dialog's backListener, read at
 * click time, and does nothing while it is null.
 */
package com.privebex.lib.dialog;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final BaseDialog dialog;

    BackClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.backListener != null) {
            dialog.backListener.onClick(view);
        }
    }
}
