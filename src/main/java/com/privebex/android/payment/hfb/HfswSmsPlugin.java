/*
 * SMS payment plugin built on HFSWPay. pay() reads the order and goods from params, turns the
 * price into hundredths, registers a receiver for SMS_SEND_ACTION broadcasts and hands the request
 * to HFSWPay with a SmsPaymentResultListener. The receiver stores the broadcast result code in
 * smsStatus. The listener reports the outcome to the handler and then calls
 * unregisterSmsReceiver(), which removes the receiver and reports a missing SMS result. orderId,
 * methodId, smsStatus and smsFailed are shared by these three classes and are set at the start of
 * each pay() call.
 */
package com.privebex.android.payment.hfb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.util.RandomUtils;
import com.umpay.huafubao.HFSWPay;

import java.util.HashMap;
import java.util.Map;

/**
 * 华付宝短代
 *
 */
public class HfswSmsPlugin extends AbstractPaymentPlugin {

    private final static String TAG = "HfbSmsPlugin";

    private final static int MAX_RETRY_COUNT = 100;

    private BroadcastReceiver smsReceiver;

    String orderId = "";
    String methodId = "";
    /**
     * 888 marks that no SMS_SEND_ACTION broadcast has arrived since pay() began; SmsResultReceiver
     * overwrites it with the result code.
     */
    int smsStatus = 888;
    /**
     * Set by the result listener on a failed payment so unregisterSmsReceiver() skips the
     * missing-SMS report.
     */
    boolean smsFailed = false;

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
        // 打短代点上报
        orderId = (String) params.get("id");
        methodId = (String) params.get("methodid");
        smsFailed = false;
        smsStatus = 888;
        // The start event is reported before any validation, so it is sent even when pay() returns
        // early with not_supported.
        PayStatistics.reportEventWithParam(orderId,PayStatistics.eventCodeX000901, methodId);

        Activity context = (Activity) params.get("context");
        String merId = (String) params.get("merId");
        String goodsId = (String) params.get("goodsId");
        String orderNo = (String) params.get("order.id");
        // Converts the price (text or number) to an integer amount in hundredths, truncating. For
        // example, "6.5" becomes 650. A missing or malformed price is reported to the handler as
        // an error.
        String goodsPrice;
        try {
            goodsPrice = "" + (int) (Float
                    .parseFloat(String.valueOf(params.get("goodsPrice"))) * 100f);
        } catch (NumberFormatException e) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                        "not_supported"));
            }
            return;
        }
        String desc = (String) params.get("desc");
        String goodsName = (String) params.get("name");
        // These early returns come before registerSmsReceiver(), so a rejected request leaves no
        // receiver registered.
        if (TextUtils.isEmpty(merId) || TextUtils.isEmpty(goodsId)
                || TextUtils.isEmpty(goodsPrice)) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                        "not_supported"));
            }
            return;
        }
        registerSmsReceiver();
        // The order id (a random 16-character value without one) travels as merPriv and comes
        // back in the OK result, tying the two together.
        String cpParam = TextUtils.isEmpty(orderNo) ? RandomUtils.randomString(16) : orderNo;
        Map<String, String> request = new HashMap<String, String>();

        request.put("merId", merId);
        request.put("goodsId", goodsId);
        request.put("goodsName", goodsName);
        request.put("amount", goodsPrice);
        request.put("merPriv", cpParam);
        request.put("goodsInf", desc);

        if (PayConfig.debugEnabled) {
            Logger2.info(TAG, "upload map info ==" + request.toString());
        }

        new HFSWPay(context, new SmsPaymentResultListener(this, cpParam, handler))
                .setRequest(request);
    }


    private void registerSmsReceiver() {
        // The receiver is created lazily, reused if it already exists, and cleared to null in
        // unregisterSmsReceiver().
        if (smsReceiver == null) {
            smsReceiver = new SmsResultReceiver(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SMS_SEND_ACTION");
        // Registered on the application context rather than on the Activity from params, so it
        // stays until unregisterSmsReceiver() removes it.
        getApplicationContext().registerReceiver(smsReceiver, intentFilter);
    }

    final void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(smsReceiver);
            } catch (Exception e) {
            }
            smsReceiver = null;
        }
        // 未收到短信发送结果且支付未返回失败时上报
        if (888 == smsStatus && !smsFailed) {
            PayStatistics.reportEventWithParam(orderId, PayStatistics.eventCodeX000904,methodId);
        }
    }

    @Override
    protected void onInitialize(Context context) {
        Logger2.debug(TAG, "onInitialize");
    }

    @Override
    public boolean isEnabled() {
        try {
            // Loads HFSWPay without running its static initialisers (initialize is false); a load
            // failure reports the plugin as disabled.
            Class.forName("com.umpay.huafubao.HFSWPay", false, this.getClass()
                    .getClassLoader());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
