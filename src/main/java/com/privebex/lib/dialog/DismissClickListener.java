/*
 * Close-button handler for BaseDialog: dismisses the dialog first, then passes the click to its
 * closeListener, read at click time, if one is set.
 */
package com.privebex.lib.dialog;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final BaseDialog dialog;

    DismissClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (dialog.closeListener != null) {
            dialog.closeListener.onClick(view);
        }
    }
}
