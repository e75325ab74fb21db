/*
 * Records the outcome of the sent-SMS broadcast registered by TelecomPlugin by storing the result
 * code in plugin.smsCode and sending a success or failure statistics event. It does not finish the
 * payment. The success result and unregisterSmsReceiver read the stored code later.
 */
package com.privebex.android.payment.ct;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.util.Logger2;

/**
 * 发送短信广播接收
 */
final class TelecomSmsReceiver extends BroadcastReceiver {
    
    final TelecomPlugin plugin;
    
    TelecomSmsReceiver(TelecomPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        plugin.smsCode = getResultCode();
        Logger2.debug("TelecomPlugin", "smscode:" + plugin.smsCode);
        if (Activity.RESULT_OK == plugin.smsCode) {
            PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX000602, plugin.methodId);
        } else {
            PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX000603, plugin.methodId);
        }
    }

}
