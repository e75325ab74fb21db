/*
 * Finishes a cancelled payment on the UI thread. It reports x0107, sends CANCEL to any handler,
 * marks the plugin cancelled and then unregisters the SMS receiver.
 */
package com.privebex.android.payment.cm;

import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResult;

final class PayCancelTask implements Runnable {
    final PayCallback callback;

    PayCancelTask(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        PayStatistics.reportEventWithParam(callback.plugin.orderId,
                PayStatistics.eventCodeX000107, callback.plugin.methodId);
        if (this.callback.handler != null) {
            PluginResult result = new PluginResult(
                    PluginResult.Status.CANCEL);
            this.callback.handler.onHandlePluginResult(result);
        }
        // This flag must be set before unregisterSmsReceiver runs; otherwise that method reports
        // x0104 when no SMS result arrived.
        callback.plugin.cancelled = true;
        this.callback.plugin.unregisterSmsReceiver();
    }
}
