/*
 * Runnable that reports failure to a plugin result handler: when run, it builds a PluginResult
 * with ERROR status and an empty message and passes it to the handler's onHandlePluginResult.
 */
package com.privebex.android.payment.frame;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

final class ErrorCallbackTask implements Runnable {

    final GivensSyncer syncer;

    final PluginResultHandler handler;

    ErrorCallbackTask(GivensSyncer syncer, PluginResultHandler handler) {
        this.syncer = syncer;
        this.handler = handler;
    }

    @Override
    public final void run() {
        PluginResult result = new PluginResult(PluginResult.Status.ERROR, "");
        handler.onHandlePluginResult(result);
    }
}
