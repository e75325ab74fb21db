/*
 * Posted to the main thread after a successful balance refresh; gives the loader's callback, if
 * any, the newly parsed wrapper rather than the shared static one.
 */
package com.privebex.android.payment.frame.bean;

final class BalanceSuccessNotifier implements Runnable {

    final BalanceLoadTask loader;

    final ChargeWrapper wrapper;

    BalanceSuccessNotifier(BalanceLoadTask loader, ChargeWrapper wrapper) {
        this.loader = loader;
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        if (loader.callback != null) {
            loader.callback.onSuccess(this.wrapper);
        }
    }

}
