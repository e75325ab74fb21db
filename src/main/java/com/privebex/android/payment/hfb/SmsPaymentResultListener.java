/*
 * Receives the HFSWPay outcome for one pay() call. Success reports X000902 and passes an OK result
 * whose JSON carries the current smsStatus under sms_statue and the cpParam sent as merPriv.
 * Failure reports X000903 and passes ERROR. A null handler only skips the callback, and
 * unregisterSmsReceiver() runs in both cases.
 */
package com.privebex.android.payment.hfb;

import com.google.gson.JsonObject;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.http.PayStatistics;
import com.umpay.huafubao.HFSWPayListener;

final class SmsPaymentResultListener implements HFSWPayListener {
    final HfswSmsPlugin plugin;
    final String cpParam;
    final PluginResultHandler handler;
    
    SmsPaymentResultListener(HfswSmsPlugin plugin2, String cpParam, PluginResultHandler handler) {
        plugin = plugin2;
        this.cpParam = cpParam;
        this.handler = handler;
    }
    
    @Override
    public final void onResult(boolean isSucc) {
        if (isSucc) {
            PayStatistics.reportEventWithParam(plugin.orderId, PayStatistics.eventCodeX000902,plugin.methodId);

            JsonObject result = new JsonObject();
            // smsStatus is still 888 here if no SMS_SEND_ACTION broadcast arrived before the
            // result.
            result.addProperty("sms_statue", Integer.valueOf(plugin.smsStatus));
            result.addProperty("cpparam", cpParam);
            if (handler != null) {
                PluginResult r = new PluginResult(PluginResult.Status.OK, result);
                handler.onHandlePluginResult(r);
            }
        } else {
            PayStatistics.reportEventWithParam(plugin.orderId, PayStatistics.eventCodeX000903,plugin.methodId);
            // Must be set before unregisterSmsReceiver() below, which would otherwise also report
            // X000904.
            plugin.smsFailed = true;
            if (handler != null) {
                PluginResult r = new PluginResult(PluginResult.Status.ERROR);
                handler.onHandlePluginResult(r);
            }
        }
        plugin.unregisterSmsReceiver();
    }
    
}
