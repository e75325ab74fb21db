/*
 * Maps a VIP type to a product identifier from the channel config and buys it through the
 * "pay_ledou" plugin, turning its result into the PurchaseVipCallback's succeeded or failed calls.
 * A type with no configured product fails at once with ERROR, without reaching payment.
 */
package com.dornero.android.vip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dornero.android.Skynet;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.interfaces.VipPurchaseInterface;

/**
 * The "vip_purchase" plugin: buys VIP as a product of the payment SDK through "pay_ledou". The
 * product of a VIP type is the config value "vip_product_" + type. As VipPurchaseLookupTask shows,
 * a failure gives the result code's name.
 */
public class VipPurchasePlugin extends Plugin implements VipPurchaseInterface {

    @Override
    protected void onInitialize(Context applicationContext) {
    }

    @Override
    public void purchaseVip(Activity activity, int vipType, final Skynet.PurchaseVipCallback callback) {
        // For example, type 1 reads the config key "vip_product_1".
        String identifier = ChannelManager.getInstance().getConfigValue("vip_product_" + vipType);
        // A null or empty value means the type has no product.
        if (TextUtils.isEmpty(identifier)) {
            if (callback != null) {
                callback.onPurchaseFailed(PluginResult2.ResultCode.ERROR.name());
            }
            return;
        }
        // The "pay_ledou" plugin is taken to be registered; a null lookup would throw on
        // purchaseProduct.
        LedouPaymentInterface payment = (LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou");
        payment.purchaseProduct(activity, identifier, new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                // With no callback the purchase still runs, and its result is dropped.
                if (callback == null) {
                    return;
                }
                if (result.getResultCode() == PluginResult2.ResultCode.OK) {
                    callback.onPurchaseSucceeded();
                } else {
                    // Any non-OK code is passed on by name, for example CANCEL or ERROR.
                    callback.onPurchaseFailed(result.getResultCode().name());
                }
            }
        });
    }
}
