/*
 * Requests a version update check from the plugin registered as "skynet_base", cast to
 * InitializeInterface, and passes it the stored extras. The plugin's answer goes to a
 * Skynet.SkynetCallBack. The constructor only keeps both references. run() sends the request, and
 * the anonymous PluginCallback reaches cb through the outer instance whenever the plugin calls it.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Runs a version update check through the "skynet_base" plugin with extras and relays the outcome
 * to cb.
 */
final class VersionUpdateCheckTask implements Runnable {
    /**
     * May be null, and each branch of the handler tests it, so with a null cb the outcome is
     * thrown away.
     */
    final Skynet.SkynetCallBack cb;
    final Map extras;

    VersionUpdateCheckTask(Map map, Skynet.SkynetCallBack skynetCallBack) {
        this.extras = map;
        this.cb = skynetCallBack;
    }

    /**
     * No try here: a missing plugin or failed cast throws out of run() without calling cb.
     */
    public final void run() {
        ((InitializeInterface) PluginManager.getInstance((Context) null).getPlugin("skynet_base")).versionUpdateCheck(this.extras, new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                    if (VersionUpdateCheckTask.this.cb != null) {
                        // Only ResultCode.OK reaches this branch, and getData() is forwarded
                        // untouched.
                        VersionUpdateCheckTask.this.cb.onSucceeded(pluginResult.getData());
                    }
                } else if (VersionUpdateCheckTask.this.cb != null) {
                    // On failure the result data is passed, not the result code.
                    VersionUpdateCheckTask.this.cb.onFailed(pluginResult.getData());
                }
            }
        });
    }
}
