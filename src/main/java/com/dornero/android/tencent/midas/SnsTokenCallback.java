/*
 * Hides the loading dialog first. On OK it reads the TencentSession JSON string from the result
 * data and copies openid, access_token, pay_token, pf and pfkey into qq_-prefixed request
 * parameters. These go, with payMethod and extras, to pay.sendPayRequest. A failed login or any
 * error while reading the session reports its message through pay.notifyError.
 */
package com.dornero.android.tencent.midas;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理QQ登录结果并发起支付请求
 */
final class SnsTokenCallback implements PluginCallback {
    
    final MidasPay pay;
    final int payMethod;
    final HashMap extras;
    final PluginResultHandler resultHandler;
    
    SnsTokenCallback(MidasPay pay, int payMethod, HashMap extras, PluginResultHandler resultHandler) {
        this.pay = pay;
        this.payMethod = payMethod;
        this.extras = extras;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        pay.hideLoading();
        if(result.getResultCode() == PluginResult2.ResultCode.OK) {
            Map resultMap = (Map)result.getData();
            // The data must be a Map holding TencentSession as a String; a missing key leaves
            // token_str null, and building the JSONObject from it throws into the catch below.
            String token_str = (String)resultMap.get("TencentSession");
            try {
                JSONObject jsObj = new JSONObject(token_str);
                Map reqParams = new HashMap();
                reqParams.put("qq_open_id", jsObj.getString("openid"));
                reqParams.put("qq_access_token", jsObj.getString("access_token"));
                reqParams.put("qq_pay_token", jsObj.getString("pay_token"));
                reqParams.put("qq_pf", jsObj.getString("pf"));
                reqParams.put("qq_pf_key", jsObj.getString("pfkey"));
                pay.sendPayRequest(
                        payMethod, extras, reqParams, resultHandler);
            } catch(Exception ex) {
                ex.printStackTrace();
                pay.notifyError(resultHandler, ex.getMessage());
            }
        } else {
            pay.notifyError(resultHandler, result.getMessage());
        }
    }
}
