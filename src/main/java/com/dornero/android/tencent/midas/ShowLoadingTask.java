/*
 * Runnable that creates a new LoadingDialog on the pay's activity, stores it in pay.loadingDialog
 * where HideLoadingTask finds it, and shows it.
 */
package com.dornero.android.tencent.midas;

final class ShowLoadingTask implements Runnable {
    
    final MidasPay pay;
    
    ShowLoadingTask(MidasPay pay) {
        this.pay = pay;
    }
    
    @Override
    public void run() {
        pay.loadingDialog = new LoadingDialog(this.pay.activity);
        pay.loadingDialog.showLoading();
    }
}
