/*
 * Handles the MM billing SDK's completion callback for TencentSmsPlugin. Status 1001 is success,
 * 1214 has its own error path with a separate statistics event, and any other status is a plain
 * error. Each path notifies the plugin and reports a PayStatistics event using the plugin's
 * orderId and methodId. onInitFinish only logs.
 */
package com.privebex.android.payment.tencent_sms;

import com.google.gson.JsonObject;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResult;
import com.tencent.unipay.offline.TencentUnipayMMMobilepayCallBack;

import java.util.HashMap;

final class MmPayCallback implements TencentUnipayMMMobilepayCallBack
{
    final TencentSmsPlugin plugin;

    MmPayCallback(TencentSmsPlugin plugin)
    {
        this.plugin = plugin;
    }

    public final void onBillingFinish(int statusCode, HashMap productParams, String desc)
    {
        // Starts as the success text, so the success branch only appends to it, and the other
        // branches overwrite it with the SDK's desc.
        String resultDesc = "订购结果：订购成功";
        
        if (statusCode == 1001)
        {
            Logger2.debug("TencentSmsPlugin", "tencent_sms cmmm pay calback success");
            // Stays null when productParams is null or has no TradeID, and in that case
            // ext_trade_id is added as a JSON null.
            String tradeId = null;
            if (productParams != null)
            {
                String paycode = (String)productParams.get("Paycode");
                // Blank or whitespace-only values are left out of the text, so a Paycode of "  "
                // adds nothing.
                if (paycode != null && paycode.trim().length() != 0)
                {
                    resultDesc = "订购结果：订购成功" + ",Paycode:" + paycode;
                }
                tradeId = (String)productParams.get("TradeID");
                if (tradeId != null && tradeId.trim().length() != 0)
                {
                    resultDesc = resultDesc + ",tradeid:" + tradeId;
                }
                Logger2.debug("TencentSmsPlugin", "tencent_sms cmmm pay calback success result = " + resultDesc);
            }
            JsonObject jsonobject = new JsonObject();
            jsonobject.addProperty("ext_trade_id", tradeId);
            jsonobject.addProperty("paymethod", "111");
            plugin.notifyPaySuccess(jsonobject);
            PayStatistics.reportEventWithParam(plugin.orderId, PayStatistics.eventCodeX001402, plugin.methodId);
        } else
        if (statusCode == 1214)
        {
            Logger2.debug("TencentSmsPlugin", "tencent_sms cmmm pay calback timeout");
            resultDesc = "订购结果：" + desc;
            JsonObject jsonobject1 = new JsonObject();
            jsonobject1.addProperty("paymethod", "111");
            // Unlike the generic failure below, this path passes a JSON payload with paymethod
            // "111" instead of a message string. It reports event X001404 rather than X001403.
            plugin.notifyPay(jsonobject1, PluginResult.Status.ERROR);
            PayStatistics.reportEventWithParam(plugin.orderId, PayStatistics.eventCodeX001404, plugin.methodId);
        } else
        {
            Logger2.debug("TencentSmsPlugin", "tencent_sms cmmm pay calback fail");
            resultDesc = "订购结果：" + desc;
            plugin.notifyPay("tencent_sms cmmm pay fail:" + resultDesc, PluginResult.Status.ERROR);
            PayStatistics.reportEventWithParam(plugin.orderId, PayStatistics.eventCodeX001403, plugin.methodId);
        }
        Logger2.debug("TencentSmsPlugin", resultDesc);
    }

    public final void onInitFinish(String result)
    {
        Logger2.debug("TencentSmsPlugin", "mm onInitFinish:" + result);
    }
}
