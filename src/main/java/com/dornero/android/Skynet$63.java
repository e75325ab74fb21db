package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.ActivityInterface;

/**
 * Same as the list request but calls getActivityListV2; the outcome goes to val$cb, which may be
 * null.
 */
final class Skynet$63 implements Runnable {
    final Skynet.SkynetCallBack val$cb;
    final int val$showType;

    Skynet$63(int i, Skynet.SkynetCallBack skynetCallBack) {
        this.val$showType = i;
        this.val$cb = skynetCallBack;
    }

    public final void run() {
        // Any exception while looking up or calling the plugin becomes onFailed with the exception
        // message, which may be null.
        try {
            ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).getActivityListV2(this.val$showType, new PluginCallback() {

                @Override // com.s1.lib.plugin.PluginCallback
                public void onHandlePluginResult(PluginResult2 pluginResult) {
                    if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                        String data = pluginResult.getData();
                        if (Skynet$63.this.val$cb != null) {
                            Skynet$63.this.val$cb.onSucceeded(data);
                        }
                    } else if (Skynet$63.this.val$cb != null) {
                        // On failure the result data is passed, not the result code.
                        Skynet$63.this.val$cb.onFailed(pluginResult.getData());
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
