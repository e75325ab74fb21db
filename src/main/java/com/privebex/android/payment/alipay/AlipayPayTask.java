/*
 * Runs on its own thread and calls the Alipay SDK's blocking pay with the finished order string.
 * It then hands the raw result string to the plugin's handler as a message.
 */
package com.privebex.android.payment.alipay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privebex.lib.util.Logger2;

final class AlipayPayTask implements Runnable {
  final String orderInfo;
  final Activity activity;
  final AlipayPlugin plugin;

  AlipayPayTask(AlipayPlugin plugin, Activity activity, String orderInfo) {
    this.plugin = plugin;
    this.activity = activity;
    this.orderInfo = orderInfo;
  }

  public final void run() {
    PayTask alipay = new PayTask(this.activity);

    String result = alipay.pay(this.orderInfo);
    Logger2.debug("AlipayV2Plugin", "===>payTask result =" + result);

    Message msg = new Message();
    msg.obj = result;
    // what=1 is the only message code that PayResultHandler acts on.
    msg.what = 1;
    this.plugin.handler.sendMessage(msg);
  }
}
