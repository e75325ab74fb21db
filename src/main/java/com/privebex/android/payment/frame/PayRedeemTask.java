/*
 * Base for the redeem tasks. run looks up the "pay_redeem" plugin and passes it whatever params()
 * builds, so subclasses add fields by overriding params and starting from super.params().
 */
package com.privebex.android.payment.frame;

import android.app.Activity;
import android.content.Context;

import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.PaymentInterface;

import java.util.HashMap;

/**
 * Opens the redeem dialog on the UI thread: hands the activity to the redeem plugin
 * ("pay_redeem"), whose result goes to the handler.
 */
class PayRedeemTask implements Runnable {

    final PaymentPlugin plugin;

    final Activity activity;

    final PluginResultHandler handler;

    PayRedeemTask(PaymentPlugin plugin, Activity activity, PluginResultHandler handler) {
        this.plugin = plugin;
        this.activity = activity;
        this.handler = handler;
    }

    /** The pay params of the redeem plugin. */
    HashMap<String, Object> params() {
        // A new map is built on every call, so subclasses can add to it; the activity goes under
        // "context".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", activity);
        return params;
    }

    /**
     * The registered plugin must implement PaymentInterface or the cast throws, and a null lookup
     * result makes the call throw.
     */
    @Override
    public final void run() {
        ((PaymentInterface) PluginRegistry.getInstance((Context) null).getPlugin("pay_redeem")).pay(params(), handler);
    }
}
