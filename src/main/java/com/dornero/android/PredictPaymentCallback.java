/*
 * Bridges a plugin's PluginResult2 to a Skynet.SkynetCallBack by result code. OK calls onSucceeded
 * with the result data, and anything else calls onFailed with that same data. Both calls happen on
 * whatever thread the plugin calls back on, because nothing is posted here.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * Relays a plugin result to cb; unlike the Runnable wrappers, cb must not be null.
 */
final class PredictPaymentCallback implements PluginCallback {
    final Skynet.SkynetCallBack cb;

    PredictPaymentCallback(Skynet.SkynetCallBack skynetCallBack) {
        this.cb = skynetCallBack;
    }

    @Override // com.s1.lib.plugin.PluginCallback
    public final void onHandlePluginResult(PluginResult2 pluginResult) {
        if (PluginResult2.ResultCode.OK == pluginResult.getResultCode()) {
            this.cb.onSucceeded(pluginResult.getData());
        } else {
            // Every non-OK code, not only errors, goes to onFailed with the result data.
            this.cb.onFailed(pluginResult.getData());
        }
    }
}
