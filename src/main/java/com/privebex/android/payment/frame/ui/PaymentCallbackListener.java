/*
 * Receives the outcome of creating an order. On success the order id and the whole result map go
 * into the activity's params as order.id and result.payment before pay() runs. On error the
 * message is reported as the transaction result only when neither payment dialog is showing;
 * otherwise a generic network error toast appears instead.
 */
package com.privebex.android.payment.frame.ui;

import android.widget.Toast;

import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.plugin.PluginResult;

import java.util.Map;

final class PaymentCallbackListener implements PriveBexActivity.OrderCallback {

    final PriveBexActivity activity;

    PaymentCallbackListener(PriveBexActivity payActivity) {
        activity = payActivity;
    }

    @Override
    public final void onSuccess(Map<String, Object> result) {
        activity.params.put("order.id", result.get("id"));
        activity.params.put("result.payment", result);
        activity.pay();
    }

    @Override
    public final void onError(String error) {
        if ((activity.paymentDialog == null || !activity.paymentDialog.isShowing()) && (activity.lastPaymentDialog == null || !activity.lastPaymentDialog
                .isShowing())) {
        	// 告知支付结果
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, error);
            activity.notifyTransaction(result);
        } else {
        	// 告知网络错误
            Toast.makeText(SkynetContext.getInstance().getAppContext(), activity.paymentPlugin.getString("NETWORK_ERROR"), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
