/*
 * Forwards a click on the dialog's back button to whatever back listener the dialog holds at click
 * time, and does nothing when none is set.
 */
package com.privebex.android.payment.redeem.dialog;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final BaseDialog dialog;

    BackClickListener(BaseDialog dialog) {
            this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
            if(this.dialog.backListener!=null){
                    this.dialog.backListener.onClick(v);
            }
    }
}
