/*
 * Registers a payment plugin whose only answer to pay depends on the static BillingSwitch.paid, so
 * the charge page's wallet entry can be driven to paid or unpaid without a real wallet.
 */
package com.privebex.android;

import android.content.Context;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.PluginInfo;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;

import java.util.HashMap;

import standin.BillingSwitch;

/**
 * Test double of the wallet channel behind the charge center's Alipay entry ("pay_alipay"): it
 * makes a local order id as that channel asks (point 3) and answers unpaid unless the test sets
 * the billing switch.
 */
public class ChargeChannel extends AbstractPaymentPlugin {
    /** Puts this channel under the name "pay_alipay". */
    public static void register() {
        PluginInfo info = new PluginInfo();
        info.className = ChargeChannel.class.getName();
        info.name = "pay_alipay";
        // The registry is fetched with a null Context. Registration has to happen before a charge
        // page lists its methods, which is why PriveBexTest calls this first.
        PluginRegistry.getInstance((Context) null).register(info);
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod method) {
        return 3;
    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
        // The switch is read when pay is called, not at registration, so a test may flip it
        // between payments. The handler is answered at once, on the calling thread.
        handler.onHandlePluginResult(new PluginResult(BillingSwitch.paid ? PluginResult.Status.OK : PluginResult.Status.ERROR));
    }
}
