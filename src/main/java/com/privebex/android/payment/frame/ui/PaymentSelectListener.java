/*
 * Starts a payment for a method picked from the payment list. It prepares the payment, reports a
 * price event for the standard price points, records a statistics count, puts pay_from and the
 * current balance into activity.params, and then launches the payment plugin. clear() ends the
 * transaction as CANCEL.
 */
package com.privebex.android.payment.frame.ui;

import android.text.TextUtils;

import com.privebex.android.payment.frame.bean.ChargeWrapper;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.http.PayStatistics;

final class PaymentSelectListener implements SelectionListener {

    final PriveBexActivity activity;
    
    PaymentSelectListener(PriveBexActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void select(int methodId, float price) {
        //计费点价格
        activity.preparePayment(methodId,price);
        String methodIdStr = "" + methodId;
        reportPriceProduct(price,methodIdStr);

        activity.countWithMethod(methodId, PayStatistics.statusCode02);
        activity.params.put("pay_from", PayStatistics.statusCode02);
        activity.params.put("balance", ChargeWrapper.chargeWrapper.balance);
        // Launched last so the params entries above are already in place.
        activity.startPaymentPlugin();
    }

    /**
     * 计费点相关标签
     */
    private void reportPriceProduct(float price, String methodStr) {
        // Only exact matches on 10, 30, 50, 100, 200 or 500 get a code; e.g. 30f maps to
        // statusCode30, while 25f leaves priceCode empty and no event is sent.
        String priceCode = "";
        if (price == 10f) {
            priceCode = PayStatistics.statusCode10;
        } else if (price == 30f) {
            priceCode = PayStatistics.statusCode30;
        } else if (price == 50f) {
            priceCode = PayStatistics.statusCode50;
        } else if (price == 100f) {
            priceCode = PayStatistics.statusCode100;
        } else if (price == 200f) {
            priceCode = PayStatistics.statusCode200;
        } else if (price == 500f) {
            priceCode = PayStatistics.statusCode500;
        }
        if (!TextUtils.isEmpty(priceCode)) {
            PayStatistics.reportEventFull( activity.item.product.id, PayStatistics.eventCodeS000102,priceCode, methodStr);
        }
    }

    @Override
    public final void clear() {
        PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
        activity.notifyTransaction(result);
    }
    
}
