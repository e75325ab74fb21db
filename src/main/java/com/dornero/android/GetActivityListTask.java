/*
 * Makes one asynchronous request. run() looks up the plugin, and an anonymous PluginCallback later
 * maps the result code to onSucceeded or onFailed carrying the result's data string. Exceptions
 * thrown before the plugin accepts the call reach the same cb, so onFailed can come from either
 * path.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.ActivityInterface;

/**
 * Requests the activity list for a show type from the "activity" plugin and relays the outcome to
 * cb, which may be null.
 */
final class GetActivityListTask implements Runnable {
    final Skynet.SkynetCallBack cb;
    /**
     * Passed unchanged to getActivityList; no range is checked here.
     */
    final int showType;

    GetActivityListTask(int i, Skynet.SkynetCallBack skynetCallBack) {
        this.showType = i;
        this.cb = skynetCallBack;
    }

    public final void run() {
        // Any exception while looking up or calling the plugin becomes onFailed with the exception
        // message, which may be null.
        try {
            ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).getActivityList(this.showType, new PluginCallback() {

                @Override // com.s1.lib.plugin.PluginCallback
                public void onHandlePluginResult(PluginResult2 pluginResult) {
                    // Only the OK code counts as success; every other code, including non-error
                    // ones, takes the failure branch.
                    if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                        String data = pluginResult.getData();
                        // cb is read through the enclosing instance when the reply arrives, so one
                        // null check per branch covers the case where it was never given.
                        if (GetActivityListTask.this.cb != null) {
                            GetActivityListTask.this.cb.onSucceeded(data);
                        }
                    } else if (GetActivityListTask.this.cb != null) {
                        // On failure the result data is passed, not the result code.
                        GetActivityListTask.this.cb.onFailed(pluginResult.getData());
                    }
                }
            });
        } catch (Exception e) {
            // The trace is printed before cb is called, so it appears even when cb is null.
            e.printStackTrace();
            if (this.cb != null) {
                this.cb.onFailed(e.getMessage());
            }
        }
    }
}
