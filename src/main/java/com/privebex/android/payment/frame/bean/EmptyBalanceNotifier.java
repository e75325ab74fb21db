package com.privebex.android.payment.frame.bean;

/**
 * Reports a balance refresh that failed or returned no charge methods.
 */
final class EmptyBalanceNotifier implements Runnable {

    final BalanceLoadTask loader;

    EmptyBalanceNotifier(BalanceLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        if (loader.callback != null) {
            loader.callback.onFailure();
        }
    }

}
