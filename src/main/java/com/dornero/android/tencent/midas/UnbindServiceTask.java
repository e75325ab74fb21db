/*
 * Runnable that unbinds the static Unipay service handle shared on MidasPay; run does not use the
 * callback it holds.
 */
package com.dornero.android.tencent.midas;

final class UnbindServiceTask implements Runnable {
    
    final UnipayPlugCallback callback;
    
    UnbindServiceTask(UnipayPlugCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        MidasPay.unipayApi.unbindUnipayService();
    }
    
}
