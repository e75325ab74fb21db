/*
 * Makes one asynchronous getActivityListV2 request. run() looks up the activity plugin, and the
 * anonymous PluginCallback maps the result code to onSucceeded or onFailed with the data string.
 * Exceptions raised before the plugin takes the call go to the same cb through the catch block, so
 * onFailed may arrive synchronously or later.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.ActivityInterface;

/**
 * Same as the list request but calls getActivityListV2; the outcome goes to cb, which may be
 * null.
 */
final class GetActivityListV2Task implements Runnable {
    final Skynet.SkynetCallBack cb;
    /**
     * Forwarded unchanged to getActivityListV2; no range is checked here.
     */
    final int showType;

    GetActivityListV2Task(int i, Skynet.SkynetCallBack skynetCallBack) {
        this.showType = i;
        this.cb = skynetCallBack;
    }

    public final void run() {
        // Any exception while looking up or calling the plugin becomes onFailed with the exception
        // message, which may be null.
        try {
            ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).getActivityListV2(this.showType, new PluginCallback() {

                @Override // com.s1.lib.plugin.PluginCallback
                public void onHandlePluginResult(PluginResult2 pluginResult) {
                    // Any code other than OK, including non-error codes, is reported as a failure.
                    if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                        String data = pluginResult.getData();
                        // The null check is repeated in each branch because cb is read only when
                        // the reply is delivered.
                        if (GetActivityListV2Task.this.cb != null) {
                            GetActivityListV2Task.this.cb.onSucceeded(data);
                        }
                    } else if (GetActivityListV2Task.this.cb != null) {
                        // On failure the result data is passed, not the result code.
                        GetActivityListV2Task.this.cb.onFailed(pluginResult.getData());
                    }
                }
            });
        } catch (Exception e) {
            // The stack trace is printed whether or not cb exists.
            e.printStackTrace();
            if (this.cb != null) {
                this.cb.onFailed(e.getMessage());
            }
        }
    }
}
