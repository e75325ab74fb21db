/*
 * On each submit click, passes the redeem dialog's current input text to its RedeemListener as a
 * String that may be empty. Does nothing without a listener and never dismisses the dialog itself.
 */
package com.privebex.android.payment.redeem.dialog;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener{
        final RedeemDialog redeemDialog;

        SubmitClickListener(RedeemDialog redeemDialog) {
                this.redeemDialog = redeemDialog;
        }

        @Override
        public final void onClick(View v) {
                if(this.redeemDialog.listener!=null){
                        this.redeemDialog.listener.onSubmit(redeemDialog.input.getText().toString());
                }
        }
}
