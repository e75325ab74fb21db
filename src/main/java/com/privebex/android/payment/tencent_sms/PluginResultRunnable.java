/*
 * Holds one PluginResult and its handler so the result can be delivered later by whatever runs
 * this Runnable, and a null handler makes run() do nothing.
 */
package com.privebex.android.payment.tencent_sms;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

final class PluginResultRunnable implements Runnable
{
    final PluginResultHandler handler;
    final PluginResult result;
    final TencentSmsPlugin plugin;
    
    PluginResultRunnable(TencentSmsPlugin plugin, PluginResultHandler handler, PluginResult result)
    {
        this.plugin = plugin;
        this.handler = handler;
        this.result = result;
    }

    public final void run()
    {
        if (handler != null)
        {
            handler.onHandlePluginResult(result);
        }
    }
}
