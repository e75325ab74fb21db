/*
 * Makes one asynchronous share-count request. run() passes an anonymous PluginCallback to the
 * weixin plugin, and that callback forwards the data string on OK or the result code's name
 * otherwise.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

/**
 * Asks the "weixin" plugin for the share count and relays the outcome to cb, which may be null.
 */
final class GetWeixinShareCountTask implements Runnable {
    final Skynet.SkynetCallBack cb;

    GetWeixinShareCountTask(Skynet.SkynetCallBack skynetCallBack) {
        this.cb = skynetCallBack;
    }

    /**
     * Exceptions from the plugin lookup or the call are not caught here, so they leave run() and
     * cb is not called.
     */
    public final void run() {
        ((WeixinInterface) PluginManager.getInstance((Context) null).getPlugin("weixin")).getWeixinShareCount(new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                    // The null check is made at delivery time because the constructor accepts
                    // null.
                    if (GetWeixinShareCountTask.this.cb != null) {
                        GetWeixinShareCountTask.this.cb.onSucceeded(pluginResult.getData());
                    }
                } else if (GetWeixinShareCountTask.this.cb != null) {
                    // On failure the result code's enum name is passed, not the result data.
                    GetWeixinShareCountTask.this.cb.onFailed(pluginResult.getResultCode().name());
                }
            }
        });
    }
}
