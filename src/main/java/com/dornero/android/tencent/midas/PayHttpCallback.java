/*
 * Passes server success and failure straight through to the wrapped ServerCallback without looking
 * at the result; the MidasPay reference is only stored alongside it.
 */
package com.dornero.android.tencent.midas;

import com.s1.lib.internal.ServerCallback;
import com.s1.lib.internal.ServerError;

final class PayHttpCallback implements ServerCallback {
    
    final MidasPay pay;
    final ServerCallback callback;
    PayHttpCallback(MidasPay pay, ServerCallback callback) {
        this.pay = pay;
        this.callback = callback;
    }
    
    @Override
    public void onSuccess(Object obj) {
        this.callback.onSuccess(obj);
    }
    
    @Override
    public void onFailure(ServerError error) {
        this.callback.onFailure(error);
    }
}
