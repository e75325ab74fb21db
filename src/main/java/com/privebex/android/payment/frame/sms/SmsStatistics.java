/*
 * Turns the reported SMS status into a yes or no and passes it with the price to the
 * PaymentTracker singleton.
 */
package com.privebex.android.payment.frame.sms;

import android.app.Activity;

/**
 * Counts a paid SMS transaction towards the SMS limits.
 */
public final class SmsStatistics {

    private SmsStatistics() {
    }

    /**
     * @param smsStatus the SMS send result a channel reported; {@link Activity#RESULT_OK} (-1)
     *                  means the SMS went out, any other value (888: no result) that it did not
     * @param methodId  the payment method; the limits count every SMS method together
     */
    public static void record(int smsStatus, int methodId, float price) {
        PaymentTracker.getInstance().add(smsStatus == Activity.RESULT_OK, price);
    }
}
