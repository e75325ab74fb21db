/*
 * Finishes a failed payment on the UI thread: it sends ERROR to any handler, marks the plugin
 * failed and unregisters the SMS receiver.
 */
package com.privebex.android.payment.cm;

import com.privebex.lib.plugin.PluginResult;

final class PayErrorTask implements Runnable {
    final PayCallback callback;

    PayErrorTask(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (callback.handler != null) {
            PluginResult result = new PluginResult(
                    PluginResult.Status.ERROR);
            callback.handler.onHandlePluginResult(result);
        }
        // Set before unregistering, so unregisterSmsReceiver does not also report x0104.
        callback.plugin.failed = true;
        this.callback.plugin.unregisterSmsReceiver();
    }
}
