/*
 * Fetches one kind of game configuration in one asynchronous call. run() passes configType, the
 * operation parameters and an anonymous PluginCallback to skynet_base's getGameConfig. On OK the
 * callback gives cb the data string, and on any other code it gives cb the result code's name. A
 * null cb drops the result.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Requests game config of a given type with operation params from the "skynet_base" plugin and
 * relays the outcome to cb.
 */
final class GetGameConfigTask implements Runnable {
    final Skynet.SkynetCallBack cb;
    /**
     * Forwarded unchanged to getGameConfig; no range is checked here.
     */
    final int configType;
    /**
     * Raw Map passed as-is to the plugin; the name is used exactly as declared.
     */
    final Map oprationParams;

    GetGameConfigTask(int i, Map map, Skynet.SkynetCallBack skynetCallBack) {
        this.configType = i;
        this.oprationParams = map;
        this.cb = skynetCallBack;
    }

    /**
     * No try here: a missing plugin or failed cast throws out of run() without calling cb.
     */
    public final void run() {
        ((InitializeInterface) PluginManager.getInstance((Context) null).getPlugin("skynet_base")).getGameConfig(this.configType, this.oprationParams, new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                // Only OK is success. Example: a non-OK code named ERROR would reach onFailed as
                // the string "ERROR".
                if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                    if (GetGameConfigTask.this.cb != null) {
                        GetGameConfigTask.this.cb.onSucceeded(pluginResult.getData());
                    }
                } else if (GetGameConfigTask.this.cb != null) {
                    // On failure the result code's enum name is passed, not the result data.
                    GetGameConfigTask.this.cb.onFailed(pluginResult.getResultCode().name());
                }
            }
        });
    }
}
