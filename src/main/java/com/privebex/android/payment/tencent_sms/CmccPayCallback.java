/*
 * Turns the carrier billing SDK's onResult callback into a plugin outcome: code 1 is success, code
 * 2 is failure and every other code is treated as a cancel. Each branch notifies the owning
 * TencentSmsPlugin and reports a PayStatistics event keyed by the plugin's current orderId and
 * methodId, then a summary line is logged.
 */
package com.privebex.android.payment.tencent_sms;

import com.google.gson.JsonObject;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResult;
import com.tencent.unipay.offline.TencentUnipayHEMobilepayCallBack;

final class CmccPayCallback implements TencentUnipayHEMobilepayCallBack
{
    final TencentSmsPlugin plugin;

    CmccPayCallback(TencentSmsPlugin plugin)
    {
        this.plugin = plugin;
    }

    public final void onResult(int result, String itemName, Object obj)
    {
        String s;
        switch(result)
        {
            // Catches any code other than 1 and 2, including 0 or negative values, so unexpected
            // results reach the plugin as CANCEL rather than ERROR.
            default:
                Logger2.debug("TencentSmsPlugin", "tencent_sms cmcc pay calback cancel");
                s = "购买道具：[" + itemName + "] 取消,详细信息如下：" + obj;
                plugin.notifyPay("tencent_sms cmcc pay cancel:" + s, PluginResult.Status.CANCEL);
                PayStatistics.reportEventWithParam(plugin.orderId, PayStatistics.eventCodeX001405, plugin.methodId);
                break;

            case 1: // '\001'
                Logger2.debug("TencentSmsPlugin", "tencent_sms cmcc pay calback success");
                JsonObject jsonobject = new JsonObject();
                // Success carries only a paymethod field, fixed at "112" for this billing path,
                // while the MM callback sends "111".
                jsonobject.addProperty("paymethod", "112");
                plugin.notifyPaySuccess(jsonobject);
                PayStatistics.reportEventWithParam(plugin.orderId, PayStatistics.eventCodeX001402, plugin.methodId);
                s = "购买道具：[" + itemName + "] 成功,详细信息如下：" + obj;
                break;

            case 2: // '\002'
                Logger2.debug("TencentSmsPlugin", "tencent_sms cmcc pay calback fail");
                s = "购买道具：[" + itemName + "] 失败,详细信息如下：" + obj;
                plugin.notifyPay("tencent_sms cmcc pay fial:" + s, PluginResult.Status.ERROR);
                PayStatistics.reportEventWithParam(plugin.orderId, PayStatistics.eventCodeX001403, plugin.methodId);
                break;
        }
        // Every branch assigns s, so this log line always includes the item name and the SDK's
        // detail object.
        Logger2.debug("TencentSmsPlugin", "tencent cmcc pay ->>>" + s);
    }
}
