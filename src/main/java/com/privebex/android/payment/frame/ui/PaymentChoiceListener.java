/*
 * Reacts to a SelectionListener choice: methodId -1 falls back to the full payment list for the
 * same price. Any other value prepares the payment, sets pay_from to statusCode03, counts it and
 * starts the payment plugin. clear() ends the transaction with CANCEL.
 */
package com.privebex.android.payment.frame.ui;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.http.PayStatistics;

final class PaymentChoiceListener implements SelectionListener {

    final PriveBexActivity activity;
    
    PaymentChoiceListener(PriveBexActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void select(int methodId, float price) {
        if (methodId == -1) {
            activity.showPaymentList(price);
        } else {
            activity.preparePayment(activity.methodId, price);
            activity.params.put("pay_from", PayStatistics.statusCode03);
            activity.countWithMethod(activity.methodId, PayStatistics.statusCode03);
            activity.startPaymentPlugin();
        }
    }

    @Override
    public final void clear() {
        PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
        activity.notifyTransaction(result);
    }
    
}
