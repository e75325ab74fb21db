package com.dornero.android;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;

/**
 * Runnable carrying an activity, a month count and a purchase callback, which may be null.
 */
final class Skynet$59 implements Runnable {
    final Activity val$activity;
    final Skynet.PurchaseVipCallback val$cb;
    final int val$moth;

    Skynet$59(Activity activity, int i, Skynet.PurchaseVipCallback purchaseVipCallback) {
        this.val$activity = activity;
        this.val$moth = i;
        this.val$cb = purchaseVipCallback;
    }

    public final void run() {
        // the vip plugin is looked up, but no purchase request is sent with the callback
        PluginManager.getInstance((Context) null).getPlugin("vip");
        // The activity and month are read into locals but passed nowhere.
        Activity activity = this.val$activity;
        int month = this.val$moth;
        // This callback is created and then dropped, so neither purchase outcome reaches val$cb
        // from run().
        new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                    if (Skynet$59.this.val$cb != null) {
                        Skynet$59.this.val$cb.onPurchaseSucceeded();
                    }
                } else if (Skynet$59.this.val$cb != null) {
                    // On failure the result code's enum name is passed, not the result data.
                    Skynet$59.this.val$cb.onPurchaseFailed(pluginResult.getResultCode().name());
                }
            }
        };
    }
}
