/*
 * Runs the base redeem flow with the code added under "redeemcode", so the plugin gets both the
 * activity and the code.
 */
package com.privebex.android.payment.frame;

import android.app.Activity;

import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Redeems a code the game already has, without the dialog.
 */
final class PayRedeemCodeTask extends PayRedeemTask {

    final String code;

    PayRedeemCodeTask(PaymentPlugin plugin, Activity activity, String code, PluginResultHandler handler) {
        super(plugin, activity, handler);
        this.code = code;
    }

    @Override
    HashMap<String, Object> params() {
        HashMap<String, Object> params = super.params();
        params.put("redeemcode", code);
        return params;
    }
}
