/*
 * Posted when the profile request returns null or a ServerError; calls onFailure on the copied
 * callback, if any.
 */
package com.privebex.android.payment.frame.bean;

final class ErrorNotifier implements Runnable {

    final ChargeWrapper.ChargeCallback callback;

    ErrorNotifier(ProfileLoadTask loader) {
        callback = loader.callback;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onFailure();
        }
    }

}
