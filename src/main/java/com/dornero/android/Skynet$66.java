package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Requests game config of a given type with operation params from the "skynet_base" plugin and
 * relays the outcome to val$cb.
 */
final class Skynet$66 implements Runnable {
    final Skynet.SkynetCallBack val$cb;
    final int val$configType;
    final Map val$oprationParams;

    Skynet$66(int i, Map map, Skynet.SkynetCallBack skynetCallBack) {
        this.val$configType = i;
        this.val$oprationParams = map;
        this.val$cb = skynetCallBack;
    }

    /**
     * No try here: a missing plugin or failed cast throws out of run() without calling val$cb.
     */
    public final void run() {
        ((InitializeInterface) PluginManager.getInstance((Context) null).getPlugin("skynet_base")).getGameConfig(this.val$configType, this.val$oprationParams, new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                    if (Skynet$66.this.val$cb != null) {
                        Skynet$66.this.val$cb.onSucceeded(pluginResult.getData());
                    }
                } else if (Skynet$66.this.val$cb != null) {
                    // On failure the result code's enum name is passed, not the result data.
                    Skynet$66.this.val$cb.onFailed(pluginResult.getResultCode().name());
                }
            }
        });
    }
}
