/*
 * Posted when the profile reply parses to nothing or has no charge methods; calls onFailure on the
 * copied callback, if any.
 */
package com.privebex.android.payment.frame.bean;

final class EmptyResultNotifier implements Runnable {

    final ChargeWrapper.ChargeCallback callback;

    EmptyResultNotifier(ProfileLoadTask loader) {
        callback = loader.callback;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onFailure();
        }
    }

}
