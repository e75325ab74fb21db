package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Requests charge point config from the "skynet_base" plugin with the given extras and relays the
 * outcome to val$cb.
 */
final class Skynet$61 implements Runnable {
    final Skynet.SkynetCallBack val$cb;
    final Map val$extras;

    Skynet$61(Map map, Skynet.SkynetCallBack skynetCallBack) {
        this.val$extras = map;
        this.val$cb = skynetCallBack;
    }

    /**
     * No try here: a missing plugin or failed cast throws out of run() without calling val$cb.
     */
    public final void run() {
        ((InitializeInterface) PluginManager.getInstance((Context) null).getPlugin("skynet_base")).getChargePointConfigInfos(this.val$extras, new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                    if (Skynet$61.this.val$cb != null) {
                        Skynet$61.this.val$cb.onSucceeded(pluginResult.getData());
                    }
                } else if (Skynet$61.this.val$cb != null) {
                    // On failure the result data is passed, not the result code.
                    Skynet$61.this.val$cb.onFailed(pluginResult.getData());
                }
            }
        });
    }
}
