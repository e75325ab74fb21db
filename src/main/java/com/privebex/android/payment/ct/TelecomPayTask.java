/*
 * Defers TelecomPlugin.payInner. TelecomPlugin.pay posts this task to the main looper after 100
 * ms, so the SDK pay call always starts on the UI thread.
 */
package com.privebex.android.payment.ct;

import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class TelecomPayTask implements Runnable {
    
    final TelecomPlugin plugin;
    final HashMap params;
    final PluginResultHandler handler;

    TelecomPayTask(TelecomPlugin plugin, HashMap params,
            PluginResultHandler handler) {
        this.plugin = plugin;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public final void run() {
        plugin.payInner(params, handler);

    }

}
