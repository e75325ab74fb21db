/*
 * Holds an activity, a month count and a Skynet.PurchaseVipCallback for a VIP purchase through the
 * plugin registered as "vip". run() looks that plugin up and builds a handler. The handler maps
 * ResultCode.OK to onPurchaseSucceeded(), which carries no data, and any other code to
 * onPurchaseFailed.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;

/**
 * Runnable carrying an activity, a month count and a purchase callback, which may be null.
 */
final class VipPurchaseLookupTask implements Runnable {
    final Activity activity;
    final Skynet.PurchaseVipCallback cb;
    /**
     * Copied from the constructor's i argument with no range check, so zero or negative values are
     * kept as given.
     */
    final int month;

    VipPurchaseLookupTask(Activity activity, int i, Skynet.PurchaseVipCallback purchaseVipCallback) {
        this.activity = activity;
        this.month = i;
        this.cb = purchaseVipCallback;
    }

    public final void run() {
        // the vip plugin is looked up, but no purchase request is sent with the callback
        PluginManager.getInstance((Context) null).getPlugin("vip");
        // The activity and month are read into locals but passed nowhere.
        Activity activity = this.activity;
        int month = this.month;
        // This callback is created and then dropped, so neither purchase outcome reaches cb
        // from run().
        new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(PluginResult2 pluginResult) {
                // Both branches test cb for null, so a null cb ignores the purchase outcome; for a
                // code ERROR the failure text is "ERROR".
                if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                    if (VipPurchaseLookupTask.this.cb != null) {
                        VipPurchaseLookupTask.this.cb.onPurchaseSucceeded();
                    }
                } else if (VipPurchaseLookupTask.this.cb != null) {
                    // On failure the result code's enum name is passed, not the result data.
                    VipPurchaseLookupTask.this.cb.onPurchaseFailed(pluginResult.getResultCode().name());
                }
            }
        };
    }
}
