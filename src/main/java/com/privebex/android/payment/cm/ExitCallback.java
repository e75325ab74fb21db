/*
 * Relays the billing SDK's exit-dialog outcome to the plugin handler: confirmation becomes an OK
 * result and cancellation a CANCEL result. Nothing is sent when the handler is null.
 */
package com.privebex.android.payment.cm;

import cn.cmgame.billing.api.GameInterface;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

final class ExitCallback implements GameInterface.GameExitCallback {
    final CmccPlugin plugin;
    final PluginResultHandler handler;

    ExitCallback(CmccPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    /**
     * Reached through GameInterface.exit, as called from CmccPlugin.showExit.
     */
    public final void onConfirmExit() {
        if (this.handler != null) {
            PluginResult result = new PluginResult(
                    PluginResult.Status.OK);
            this.handler.onHandlePluginResult(result);
        }
    }

    @Override
    public final void onCancelExit() {
        if (this.handler != null) {
            PluginResult result = new PluginResult(
                    PluginResult.Status.CANCEL);
            this.handler.onHandlePluginResult(result);
        }
    }
}
