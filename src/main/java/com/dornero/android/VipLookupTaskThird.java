/*
 * Stores a Skynet.SkynetCallBack for a "vip" plugin request. run() gets the plugin through the
 * PluginManager and sets up a PluginCallback that hands the result data to onSucceeded when the
 * code equals ResultCode.OK. cb is tested for null first.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;

/**
 * Runnable handed a SkynetCallBack; the callback it builds would relay a plugin result to that
 * callback, with cb allowed to be null.
 */
final class VipLookupTaskThird implements Runnable {
    /**
     * Nullable, and the handler reaches it as VipLookupTaskThird.this.cb.
     */
    final Skynet.SkynetCallBack cb;

    VipLookupTaskThird(Skynet.SkynetCallBack skynetCallBack) {
        this.cb = skynetCallBack;
    }

    public final void run() {
        // the vip plugin is looked up, but no request is sent with the callback
        PluginManager.getInstance((Context) null).getPlugin("vip");
        // This callback is created and then dropped, so cb is never invoked by run().
        new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                // Every code except OK goes to the failure branch; a code ERROR, for instance,
                // arrives at onFailed as "ERROR".
                if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                    if (VipLookupTaskThird.this.cb != null) {
                        VipLookupTaskThird.this.cb.onSucceeded(pluginResult.getData());
                    }
                } else if (VipLookupTaskThird.this.cb != null) {
                    // On failure the result code's enum name is passed, not the result data.
                    VipLookupTaskThird.this.cb.onFailed(pluginResult.getResultCode().name());
                }
            }
        };
    }
}
