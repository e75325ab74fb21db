/*
 * Runnable that holds a ready PluginResult and, when run, passes it to the handler's
 * onHandlePluginResult, so the result is delivered on whichever thread executes the task.
 */
package com.privebex.android.payment.frame;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

final class ResultCallbackTask implements Runnable {

    final GivensSyncer syncer;

    final PluginResultHandler handler;

    final PluginResult result;

    ResultCallbackTask(GivensSyncer syncer, PluginResultHandler handler, PluginResult result) {
        this.syncer = syncer;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public final void run() {
        handler.onHandlePluginResult(result);
    }
}
