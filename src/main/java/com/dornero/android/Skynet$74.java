package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Starts a version update through the "skynet_base" plugin with extras and relays the outcome to
 * val$cb.
 */
final class Skynet$74 implements Runnable {
    final Skynet.SkynetCallBack val$cb;
    final Map val$extras;

    Skynet$74(Map map, Skynet.SkynetCallBack skynetCallBack) {
        this.val$extras = map;
        this.val$cb = skynetCallBack;
    }

    /**
     * No try here: a missing plugin or failed cast throws out of run() without calling val$cb.
     */
    public final void run() {
        ((InitializeInterface) PluginManager.getInstance((Context) null).getPlugin("skynet_base")).versionUpdate(this.val$extras, new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                    if (Skynet$74.this.val$cb != null) {
                        Skynet$74.this.val$cb.onSucceeded(pluginResult.getData());
                    }
                } else if (Skynet$74.this.val$cb != null) {
                    // On failure the result data is passed, not the result code.
                    Skynet$74.this.val$cb.onFailed(pluginResult.getData());
                }
            }
        });
    }
}
