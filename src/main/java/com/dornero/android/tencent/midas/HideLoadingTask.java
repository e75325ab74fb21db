/*
 * Runnable that hides the loading dialog held by the given MidasPay, and does nothing if no dialog
 * was ever created.
 */
package com.dornero.android.tencent.midas;

final class HideLoadingTask implements Runnable {
    
    final MidasPay pay;
    
    HideLoadingTask(MidasPay pay) {
        this.pay = pay;
    }
    
    @Override
    public void run() {
        if(pay.loadingDialog != null) {
            pay.loadingDialog.hideLoading();
        }
    }
}
