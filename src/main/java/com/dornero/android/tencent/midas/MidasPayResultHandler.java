/*
 * Carries the Midas payment outcome back to the caller of PayRequestWrapper. An OK result becomes
 * pay.notifySuccess and an ERROR result becomes pay.notifyError, both sent to the wrapper's
 * original resultHandler with the result message.
 */
package com.dornero.android.tencent.midas;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

final class MidasPayResultHandler implements PluginResultHandler {
    
    final PayRequestWrapper parent;
    
    MidasPayResultHandler(PayRequestWrapper parent) {
        this.parent = parent;
    }

    @Override
    public void onHandlePluginResult(PluginResult midasPayCallback) {
        // Statuses other than OK and ERROR are dropped without any notification.
        if(midasPayCallback.getStatus() == PluginResult.Status.OK) {
            parent.pay.notifySuccess(parent.resultHandler, midasPayCallback.getMessage());
        } else if(midasPayCallback.getStatus() == PluginResult.Status.ERROR) {
            parent.pay.notifyError(parent.resultHandler, midasPayCallback.getMessage());
        }
    }
    
}
