/*
 * Fetches charge point configuration in one asynchronous call. run() looks up skynet_base and
 * passes it the extras and an anonymous PluginCallback. That callback sends the result's data
 * string to onSucceeded on OK and to onFailed otherwise, skipping both when cb is null.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Requests charge point config from the "skynet_base" plugin with the given extras and relays the
 * outcome to cb.
 */
final class GetChargePointConfigTask implements Runnable {
    final Skynet.SkynetCallBack cb;
    /**
     * A raw Map forwarded unchanged to getChargePointConfigInfos; its keys and values are not
     * checked here.
     */
    final Map extras;

    GetChargePointConfigTask(Map map, Skynet.SkynetCallBack skynetCallBack) {
        this.extras = map;
        this.cb = skynetCallBack;
    }

    /**
     * No try here: a missing plugin or failed cast throws out of run() without calling cb.
     */
    public final void run() {
        ((InitializeInterface) PluginManager.getInstance((Context) null).getPlugin("skynet_base")).getChargePointConfigInfos(this.extras, new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                // Every code other than OK goes to the failure branch, including codes that are
                // not errors.
                if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                    // The null check is needed because cb is allowed to be null, and it happens
                    // when the reply is delivered.
                    if (GetChargePointConfigTask.this.cb != null) {
                        GetChargePointConfigTask.this.cb.onSucceeded(pluginResult.getData());
                    }
                } else if (GetChargePointConfigTask.this.cb != null) {
                    // On failure the result data is passed, not the result code.
                    GetChargePointConfigTask.this.cb.onFailed(pluginResult.getData());
                }
            }
        });
    }
}
