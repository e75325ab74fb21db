/*
 * Handles the reply to a balance query. Both outcomes hide the loading dialog, and on success the
 * balance is shown only while the payment dialog exists.
 */
package com.privebex.android.payment.frame.ui;

import com.privebex.android.payment.frame.bean.ChargeWrapper;

final class BalanceCallback implements ChargeWrapper.ChargeCallback {

    final PayResultCallback outer;

    BalanceCallback(PayResultCallback callback) {
        outer = callback;
    }

    @Override
    public final void onSuccess(ChargeWrapper wrapper) {
        outer.activity.activity.dismissLoadingDialog();
        if (outer.activity.activity.paymentDialog != null) {
            // A balance of "12.5" is shown as "12.50"; a non-numeric balance makes parseFloat
            // throw.
            PayDialogBuilder.showAmount(String.format("%.2f", Float.parseFloat(wrapper.balance)));
        }
    }

    @Override
    public final void onFailure() {
        outer.activity.activity.dismissLoadingDialog();
    }
}
