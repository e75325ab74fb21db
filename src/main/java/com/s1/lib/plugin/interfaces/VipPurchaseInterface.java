/*
 * Declares one purchase call that takes a VIP type as an int and reports through
 * Skynet.PurchaseVipCallback.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.dornero.android.Skynet;

/**
 * The "vip_purchase" plugin: buys VIP.
 */
public interface VipPurchaseInterface {
    void purchaseVip(Activity activity, int vipType, Skynet.PurchaseVipCallback callback);
}
