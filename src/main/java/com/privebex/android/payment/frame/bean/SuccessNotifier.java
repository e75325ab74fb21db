/*
 * Posted after a complete profile load; it reads the static chargeWrapper when it runs on the main
 * thread, not when it is built.
 */
package com.privebex.android.payment.frame.bean;

final class SuccessNotifier implements Runnable {

    final ChargeWrapper.ChargeCallback callback;

    SuccessNotifier(ProfileLoadTask loader) {
        callback = loader.callback;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onSuccess(ChargeWrapper.chargeWrapper);
        }
    }

}
