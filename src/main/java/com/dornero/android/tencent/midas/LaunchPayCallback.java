/*
 * Receives the payment result from the Unipay service and turns it into a PluginResult for the
 * handler passed in. A resultCode of 0 with payState 0 is reported as OK with the response
 * message. Any other resultCode is reported as ERROR. An expired login is also reported as ERROR,
 * with an empty message.
 */
package com.dornero.android.tencent.midas;

import com.s1.lib.util.LogUtil;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayResponse;

final class LaunchPayCallback extends IUnipayServiceCallBackPro.Stub {

    final PluginResultHandler resultHandler;
    final MidasPay midasPay;

    LaunchPayCallback(MidasPay midasPay, PluginResultHandler resultHandler) {
        this.midasPay = midasPay;
        this.resultHandler = resultHandler;
    }

    /**
     * Logs every field of the response before dispatching on resultCode; extendInfo is logged
     * under the label savetype.
     */
    public void UnipayCallBack(UnipayResponse response) {
        LogUtil.info(MidasPay.TAG, "UnipayCallBack \n\n" + 
                "resultCode = " + response.resultCode + "\n" + 
                "payChannel = " + response.payChannel + "\n" + 
                "payState = " + response.payState + "\n" + 
                "providerState = " + response.provideState + "\n" +
                "savetype = " + response.extendInfo + "\n" +
                "resultMsg = " + response.resultMsg);
        
        // Only resultCode 0 can succeed; when it is 0 but payState is non-zero, the handler is not
        // called at all.
        switch (response.resultCode) {
        case 0:
            if(response.payState == 0) {
                if(resultHandler != null) {
                    resultHandler.onHandlePluginResult(new PluginResult(
                            PluginResult.Status.OK, response.resultMsg));
                }
            }
            break;
        default:
            resultHandler.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR, response.resultMsg));
            break;
        }
    }
    
    /**
     * 用户登录态失效
     */
    public void UnipayNeedLogin() {
        resultHandler.onHandlePluginResult(new PluginResult(
                PluginResult.Status.ERROR, ""));
    }
    
}
