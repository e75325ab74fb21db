/*
 * Starts the current plugin's pay call with the activity's params and a new PayResultCallback that
 * wraps this runnable.
 */
package com.privebex.android.payment.frame.ui;

final class PayRunnable implements Runnable {

    final PriveBexActivity activity;

    PayRunnable(PriveBexActivity payActivity) {
        activity = payActivity;
    }

    @Override
    public final void run() {
        activity.currentPlugin.pay(activity.params, new PayResultCallback(this));
    }
}
