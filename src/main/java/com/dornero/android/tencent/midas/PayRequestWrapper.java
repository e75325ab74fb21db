/*
 * Handles the server reply to a Midas token request and starts the payment with it. The reply text
 * is parsed as JSON. A non-zero ret reports msg as an error. A zero ret passes url_params as the
 * token to pay.callMidasPayServer, together with methodId and extraParams, and the eventual result
 * reaches resultHandler through MidasPayResultHandler. A missing or null ret, a parse failure or a
 * network failure all end in pay.notifyError.
 */
package com.dornero.android.tencent.midas;

import com.s1.lib.internal.ServerCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.LogUtil;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.Map;

import org.json.JSONObject;

final class PayRequestWrapper implements ServerCallback {
    
    final MidasPay pay;
    final int methodId;
    final Map params;
    final Map extraParams;
    final PluginResultHandler resultHandler;
    
    PayRequestWrapper(MidasPay pay, int methodId, Map params, Map extraParams, PluginResultHandler resultHandler) {
        this.pay = pay;
        this.methodId = methodId;
        this.params = params;
        this.extraParams = extraParams;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            JSONObject resultObj = new JSONObject(obj.toString());
            // When ret is absent or null, control falls out of the try to the generic error below.
            if(resultObj.has("ret") && !resultObj.isNull("ret")) {
                if(resultObj.getInt("ret") != 0) {
                    pay.notifyError(resultHandler, resultObj.getString("msg"));
                    return;
                }
                // url_params becomes the token for callMidasPayServer. MidasPayResultHandler relays
                // the payment outcome back to this resultHandler.
                String tokenId = resultObj.getString("url_params");
                pay.callMidasPayServer(this.methodId, tokenId, 
                        this.extraParams, new MidasPayResultHandler(this));
                return;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            // Covers bad JSON and missing msg or url_params keys; the exception message passed on
            // may be null.
            pay.notifyError(resultHandler, ex.getMessage());
            return;
        }
        pay.notifyError(resultHandler, "requestMidasPayToken error");
    }
    
    @Override
    public void onFailure(ServerError error) {
        LogUtil.error(MidasPay.TAG, "startMidasPay error:" + error.toString());
        pay.notifyError(resultHandler, error.toString());
    }
    
}
