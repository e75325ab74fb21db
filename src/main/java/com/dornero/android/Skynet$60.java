package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.ActivityInterface;

/**
 * Requests rewards for one activity id from the "activity" plugin and reports to val$cb, which may
 * be null.
 */
final class Skynet$60 implements Runnable {
    final String val$activityId;
    final Skynet.SkynetCallBack val$cb;

    Skynet$60(String str, Skynet.SkynetCallBack skynetCallBack) {
        this.val$activityId = str;
        this.val$cb = skynetCallBack;
    }

    public final void run() {
        // Any exception while looking up or calling the plugin is turned into onFailed with the
        // exception message, which may be null.
        try {
            ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).getActivityRewards(this.val$activityId, new PluginCallback() {

                @Override // com.s1.lib.plugin.PluginCallback
                public void onHandlePluginResult(PluginResult2 pluginResult) {
                    if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                        String data = pluginResult.getData();
                        if (Skynet$60.this.val$cb != null) {
                            Skynet$60.this.val$cb.onSucceeded(data);
                        }
                    } else if (Skynet$60.this.val$cb != null) {
                        // On failure the result data is passed, not the result code.
                        Skynet$60.this.val$cb.onFailed(pluginResult.getData());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (this.val$cb != null) {
                this.val$cb.onFailed(e.getMessage());
            }
        }
    }
}
