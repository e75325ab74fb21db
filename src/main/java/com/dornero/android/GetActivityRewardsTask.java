/*
 * Makes one asynchronous rewards request for a stored activity id. run() looks up the activity
 * plugin and registers an anonymous PluginCallback that turns the result code into onSucceeded or
 * onFailed with the result's data string. An exception thrown during lookup or the call is caught
 * and sent to the same cb, so a caller may see onFailed from run() itself or later from the
 * plugin.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.ActivityInterface;

/**
 * Requests rewards for one activity id from the "activity" plugin and reports to cb, which may
 * be null.
 */
final class GetActivityRewardsTask implements Runnable {
    /**
     * Passed unchanged to getActivityRewards; null or empty ids are not rejected here.
     */
    final String activityId;
    final Skynet.SkynetCallBack cb;

    GetActivityRewardsTask(String str, Skynet.SkynetCallBack skynetCallBack) {
        this.activityId = str;
        this.cb = skynetCallBack;
    }

    public final void run() {
        // Any exception while looking up or calling the plugin is turned into onFailed with the
        // exception message, which may be null.
        try {
            ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).getActivityRewards(this.activityId, new PluginCallback() {

                @Override // com.s1.lib.plugin.PluginCallback
                public void onHandlePluginResult(PluginResult2 pluginResult) {
                    // Only OK is success; every other code is treated as a failure.
                    if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                        String data = pluginResult.getData();
                        // cb is checked at delivery time in both branches, because the caller may
                        // have passed null.
                        if (GetActivityRewardsTask.this.cb != null) {
                            GetActivityRewardsTask.this.cb.onSucceeded(data);
                        }
                    } else if (GetActivityRewardsTask.this.cb != null) {
                        // On failure the result data is passed, not the result code.
                        GetActivityRewardsTask.this.cb.onFailed(pluginResult.getData());
                    }
                }
            });
        } catch (Exception e) {
            // The trace is printed before the optional onFailed call.
            e.printStackTrace();
            if (this.cb != null) {
                this.cb.onFailed(e.getMessage());
            }
        }
    }
}
