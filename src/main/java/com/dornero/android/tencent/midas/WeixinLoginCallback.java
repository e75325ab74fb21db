/*
 * Turns a WeChat login result into a payment request. After the loading dialog is hidden, an OK
 * result's message is parsed as JSON. Its access_token and open_id become wx_access_token and
 * wx_open_id for pay.sendPayRequest, with the stored payMethod and extras.
 */
package com.dornero.android.tencent.midas;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class WeixinLoginCallback implements PluginCallback {
    
    final MidasPay pay;
    final int payMethod;
    final HashMap extras;
    final PluginResultHandler resultHandler;
    
    WeixinLoginCallback(MidasPay pay, int payMethod, HashMap extras, PluginResultHandler resultHandler) {
        this.pay = pay;
        this.payMethod = payMethod;
        this.extras = extras;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        pay.hideLoading();
        if(result.getResultCode() == PluginResult2.ResultCode.OK) {
            try {
                JSONObject jsObj = new JSONObject(result.getMessage());
                Map reqParams = new HashMap();
                reqParams.put("wx_access_token", jsObj.getString("access_token"));
                reqParams.put("wx_open_id", jsObj.getString("open_id"));
                pay.sendPayRequest(
                        payMethod, extras, reqParams, resultHandler);
                // Returning here is what skips the error report; a JSON failure falls through to
                // notifyError below.
                return;
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        // Every failure path sends the login result's message, not the exception text, so a parse
        // error on an OK result is reported with that result's own message.
        pay.notifyError(resultHandler, result.getMessage());
    }
}
