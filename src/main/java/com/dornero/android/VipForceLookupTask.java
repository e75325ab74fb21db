/*
 * Carries an activity, a force flag and a Skynet.CallBack for a request to the plugin registered
 * as "vip". run() fetches that plugin from the PluginManager and builds a handler. The handler
 * reports ResultCode.OK through the argument-free onSucceeded() and any other code through
 * onFailed.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;

/**
 * Runnable carrying an activity, a force flag and a CallBack, which may be null.
 */
final class VipForceLookupTask implements Runnable {
    final Activity activity;
    final Skynet.CallBack cb;
    final boolean isForce;

    /**
     * The parameter z becomes isForce; all three references are stored as given.
     */
    VipForceLookupTask(Activity activity, boolean z, Skynet.CallBack callBack) {
        this.activity = activity;
        this.isForce = z;
        this.cb = callBack;
    }

    public final void run() {
        // the vip plugin is looked up, but no request is sent with the callback
        PluginManager.getInstance((Context) null).getPlugin("vip");
        // The activity and force flag are read into locals but passed nowhere.
        Activity activity = this.activity;
        boolean isForce = this.isForce;
        // This callback is created and then dropped, so cb is never invoked by run().
        new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                // The null test comes before the code check, so a null cb skips the result
                // entirely. OK yields onSucceeded() with no data at all.
                if (VipForceLookupTask.this.cb != null) {
                    if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                        VipForceLookupTask.this.cb.onSucceeded();
                    } else {
                        // Unlike the sibling vip wrappers, failure passes the result data rather
                        // than the code name.
                        VipForceLookupTask.this.cb.onFailed(pluginResult.getData());
                    }
                }
            }
        };
    }
}
