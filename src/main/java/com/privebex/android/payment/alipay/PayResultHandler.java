/*
 * Receives the raw Alipay SDK result posted by AlipayPayTask, parses it with PayResult and maps
 * resultStatus to an outcome. 9000 reports success and sends OK with the paid fee, and 6001
 * reports a cancel. Anything else, including no status at all, reports an error. The statistics
 * event codes differ between coin and other payments, and the plugin's per-payment fields set in
 * pay are read here.
 */
package com.privebex.android.payment.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResult;

import java.util.HashMap;

final class PayResultHandler extends Handler {
  final AlipayPlugin plugin;

  PayResultHandler(AlipayPlugin plugin) {
    this.plugin = plugin;
  }

  public final void handleMessage(Message msg)
  {
    // An empty or null result leaves payResult null, so both status and result are null and the
    // message falls to the error branch. doCallBack then skips the callback because the status is
    // empty, and only the statistics event is reported.
    PayResult payResult = null;
    String resultInfo = (String) msg.obj;
    if (!TextUtils.isEmpty(resultInfo)) {
      payResult = new PayResult(resultInfo);
    }

    String resultInfo2 = payResult == null ? null : payResult.result;
    String resultStatus = payResult == null ? null : payResult.resultStatus;
    Logger2.debug("AlipayV2Plugin", "===>handler result=" + resultInfo2);

    switch (msg.what) {
    case 1:
      if (TextUtils.equals(resultStatus, "9000")) {// 判断resultStatus 为9000则代表支付成功
        if (plugin.payFrom.equals(PayStatistics.payFromCoin)) {
          PayStatistics.reportEventFull(plugin.payId, PayStatistics.eventCodeS000808, plugin.payFrom, plugin.methodId);
        } else {
          PayStatistics.reportEventFull(plugin.payId, PayStatistics.eventCodeS000302, plugin.payFrom, plugin.methodId);
        }

        JsonObject jsonObject = new JsonObject();
        try {
          if (!TextUtils.isEmpty(resultInfo2)) {
            String temp = "total_fee=\"";

            // Pulls the fee out of the result text. For ...total_fee="6.0"... it takes the
            // characters between the quotes, parses 6.0, and stores {"total_fee":6.0} as a JSON
            // string under custom_params. The match must not be at the very start, since idx must
            // exceed 0.
            int idx = resultInfo2.indexOf(temp);
            if (idx > 0) {
              temp = resultInfo2.substring(idx + "total_fee=\"".length());
              String stValue = temp.substring(0, temp.indexOf("\""));

              float feeValue = Float.parseFloat(stValue);

              HashMap<String, Object> param_map = new HashMap<String, Object>();
              param_map.put("total_fee", feeValue);

              jsonObject.addProperty("custom_params", new Gson().toJson(param_map));
            }
          }
        } catch (Exception ex) {
          // A malformed fee only loses custom_params; success is still reported below.
          ex.printStackTrace();
        }

        if (plugin.resultCallback != null) {
          Logger2.debug("AlipayV2Plugin", "alipay success onHandlePluginResult");

          PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
          plugin.resultCallback.onHandlePluginResult(result);
        }
        Logger2.debug("AlipayV2Plugin", "===>pay ResultStatus = 9000 &&  isSignOk");
      }
      else if (TextUtils.equals(resultStatus, "6001"))
      {
        if (plugin.payFrom.equals(PayStatistics.payFromCoin))
        {
          PayStatistics.reportEventFull(plugin.payId, PayStatistics.eventCodeS000811, plugin.payFrom, plugin.methodId);
        }
        else
        {
          PayStatistics.reportEventFull(plugin.payId, PayStatistics.eventCodeS000304, plugin.payFrom, plugin.methodId);
        }

        plugin.doCallBack(PluginResult.Status.CANCEL, resultStatus);
        Logger2.debug("AlipayV2Plugin", "===>pay ResultStatus = 6001");
      }
      else
      {
        if (plugin.payFrom.equals(PayStatistics.payFromCoin))
        {
          PayStatistics.reportEventFull(plugin.payId, PayStatistics.eventCodeS000810, plugin.payFrom, plugin.methodId);
        } else {
          PayStatistics.reportEventFull(plugin.payId, PayStatistics.eventCodeS000303, plugin.payFrom, plugin.methodId);
        }
        plugin.doCallBack(PluginResult.Status.ERROR, resultStatus);

        Logger2.debug("AlipayV2Plugin", "===>pay ResultStatus other = " + resultStatus);
      }
      break;
    // Other message codes are ignored.
    default:
    }
  }
}
