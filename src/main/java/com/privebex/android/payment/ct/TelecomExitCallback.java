/*
 * Passes the outcome of the exit prompt to the handler: exit produces an OK result and cancel a
 * CANCEL result, neither with a payload. When the handler is null, both are ignored.
 */
package com.privebex.android.payment.ct;

import cn.play.dserv.ExitCallBack;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResult.Status;
import com.privebex.lib.plugin.PluginResultHandler;

final class TelecomExitCallback implements ExitCallBack {
    
    final TelecomPlugin plugin;
    final PluginResultHandler handler;
    
    TelecomExitCallback(TelecomPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    /**
     * TelecomPlugin.showExit passes this object to CheckTool.exit as its callback.
     */
    @Override
    public final void exit() {
        if (handler != null) {
            
            PluginResult r = new PluginResult(Status.OK);
            handler.onHandlePluginResult(r);
        }
    }
    
    @Override
    public final void cancel() {
        if (handler != null) {
            
            PluginResult r = new PluginResult(Status.CANCEL);
            handler.onHandlePluginResult(r);
        }
    }
}
