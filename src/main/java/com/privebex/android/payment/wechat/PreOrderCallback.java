/*
 * Receives the reply to the pre-order request. Both outcomes first dismiss the progress dialog;
 * then the Payment bean goes to plugin.createOrder, or an ERROR result goes to the plugin's result
 * handler.
 */
package com.privebex.android.payment.wechat;

import android.app.ProgressDialog;

import com.privebex.android.payment.wechat.bean.Payment;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.Logger2;

import java.util.HashMap;

/**
 * The answer to the WeChat pre-order (payments/create): closes the progress dialog, then sends the
 * pay request to WeChat, or reports the network error.
 */
final class PreOrderCallback implements Callback
{
    final WechatPayPlugin plugin;
    final ProgressDialog progressDialog;
    final HashMap<String, Object> params;

    PreOrderCallback(WechatPayPlugin plugin, ProgressDialog progressDialog, HashMap<String, Object> params)
    {
        this.plugin = plugin;
        this.progressDialog = progressDialog;
        this.params = params;
    }

    @Override
    public void onSuccess(Object result)
    {
        progressDialog.dismiss();
        // The success value is cast to Payment, so the request must be made with Payment as its
        // result class.
        plugin.createOrder((Payment) result);
    }

    @Override
    public void onError(ServerError error)
    {
        progressDialog.dismiss();
        Logger2.debug("WechatPayPlugin", "pre-order of " + params.get("id") + " failed: " + error);
        // With no result handler, the error is only logged.
        if (plugin.resultHandler != null)
        {
            plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "\u7f51\u7edc\u9519\u8bef"));
        }
    }
}
