/*
 * Confirm closes the exit dialog, then any payment dialog or last-payment dialog still showing;
 * cancel closes only the exit dialog. With no exit dialog, confirm does nothing and the payment
 * dialogs stay open.
 */
package com.privebex.android.payment.frame.ui;

final class DismissActionCallback implements ActionCallback {

    final PriveBexActivity activity;

    DismissActionCallback(PriveBexActivity payActivity) {
        activity = payActivity;
    }

    @Override
    public final void confirm() {
        if (activity.exitDialog == null)
            return;
        activity.exitDialog.dismiss();
        if (activity.paymentDialog != null && activity.paymentDialog.isShowing()) {
            activity.paymentDialog.dismiss();
        }
        if (activity.lastPaymentDialog != null && activity.lastPaymentDialog.isShowing()) {
            activity.lastPaymentDialog.dismiss();
        }
    }

    @Override
    public final void cancel() {
        if (activity.exitDialog != null) {
            activity.exitDialog.dismiss();
        }
    }
}
