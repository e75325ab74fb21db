package com.privebex.android.payment.frame.bean;

import com.google.gson.Gson;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.internal.ServerError;

/**
 * Network errors and parse exceptions are reported to the callback as an empty balance.
 */
final class BalanceLoadTask implements Runnable {

    final ChargeWrapper.ChargeCallback callback;

    BalanceLoadTask(ChargeWrapper.ChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Object result;
        result = ChargeWrapper.requestProfile();
        if (result == null || result instanceof ServerError) {
            ChargeWrapper.mainHandler.post(new EmptyBalanceNotifier(this));
            return;
        }

        String content = (String) result;
        Logger2.debug("ChargeWrapper", content);
        Gson mGson = new Gson();
        try {
            ChargeWrapper tempCharge = mGson.fromJson(content, ChargeWrapper.class);
            if (tempCharge == null || tempCharge.result == null || tempCharge.result.size() == 0) {
                ChargeWrapper.mainHandler.post(new EmptyBalanceNotifier(this));
                return;
            }
            // Throws NullPointerException if no profile was loaded yet; that is caught below and
            // reported as an empty balance.
            ChargeWrapper.chargeWrapper.balance = tempCharge.balance;
            ChargeWrapper.mainHandler.post(new BalanceSuccessNotifier(this, tempCharge));
        } catch (Exception e) {
            e.printStackTrace();
            ChargeWrapper.mainHandler.post(new EmptyBalanceNotifier(this));
        }
    }

}
