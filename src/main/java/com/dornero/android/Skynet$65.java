package com.dornero.android;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;

/**
 * Runnable carrying an activity, a force flag and a CallBack, which may be null.
 */
final class Skynet$65 implements Runnable {
    final Activity val$activity;
    final Skynet.CallBack val$cb;
    final boolean val$isForce;

    Skynet$65(Activity activity, boolean z, Skynet.CallBack callBack) {
        this.val$activity = activity;
        this.val$isForce = z;
        this.val$cb = callBack;
    }

    public final void run() {
        // the vip plugin is looked up, but no request is sent with the callback
        PluginManager.getInstance((Context) null).getPlugin("vip");
        // The activity and force flag are read into locals but passed nowhere.
        Activity activity = this.val$activity;
        boolean isForce = this.val$isForce;
        // This callback is created and then dropped, so val$cb is never invoked by run().
        new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                if (Skynet$65.this.val$cb != null) {
                    if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                        Skynet$65.this.val$cb.onSucceeded();
                    } else {
                        // Unlike the sibling vip wrappers, failure passes the result data rather
                        // than the code name.
                        Skynet$65.this.val$cb.onFailed(pluginResult.getData());
                    }
                }
            }
        };
    }
}
