/*
 * Runnable that hands a prepared result to the listener when posted to the manager's main-looper
 * handler, so postResult delivers results on the main thread; a null listener is skipped.
 */
package com.dornero.android.weixin;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PluginResultTask implements Runnable {
    final ShareTemplateManager owner;
    final PluginCallback listener;
    final PluginResult2 result;

    PluginResultTask(ShareTemplateManager owner, PluginCallback listener, PluginResult2 result) {
        this.owner = owner;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onHandlePluginResult(result);
        }
    }
}
