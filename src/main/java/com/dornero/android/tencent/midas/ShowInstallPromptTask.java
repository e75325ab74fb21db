/*
 * Runnable that shows a short toast on the given activity asking the user to install the WeChat
 * client; the pay reference is only stored.
 */
package com.dornero.android.tencent.midas;

import android.app.Activity;
import android.widget.Toast;

final class ShowInstallPromptTask implements Runnable {
    
    final MidasPay pay;
    final Activity activity;
    
    ShowInstallPromptTask(MidasPay pay, Activity activity) {
        this.pay = pay;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
    }
}
