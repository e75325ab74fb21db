/*
 * Declares the purchase, redeem, product and lifecycle calls the facade forwards to the payment
 * plugin. A call that takes a PluginResultHandler answers through it, while the others return
 * their answer directly. The paired overloads of getPredictPayment, purchaseProduct and
 * showRedeemView differ only by an added identifier, role id or role and server ids.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.PluginResultHandler;

/**
 * The "payment" plugin, through which the PriveBex facade does its work.
 */
public interface PaymentFrameworkInterface extends PluginInterface {
    void onUserLogin();

    /**
     * The class must extend DynamicPaymentPlugin, so it carries the success and failure callbacks
     * for this registration.
     */
    void registerPaymentPlugin(Context context, Class<? extends DynamicPaymentPlugin> pluginClass, PaymentMethod method);

    String getPredictPayment();

    String getPredictPayment(String identifier);

    void setCharegeOnce(boolean chargeOnce);

    void purchaseProduct(Activity activity, String identifier, float price, String desc, String extraInfo, String serverId, int point, PluginResultHandler handler);

    void purchaseProduct(Activity activity, String identifier, float price, String desc, String extraInfo, String serverId, String roleId, int point, PluginResultHandler handler);

    String getGivensForProduct(String identifier);

    void getGivensListForProduct(PluginResultHandler handler);

    boolean isProductPurchased(String identifier);

    void showRedeemView(Activity activity, PluginResultHandler handler);

    void showRedeemView(Activity activity, String roleId, String serverId, PluginResultHandler handler);

    void getRedeemResult(Activity activity, PluginResultHandler handler, String redeemKey);

    void setCustomVersion(String version);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void getProductInfoByIdentifier(String identifier, PluginResultHandler handler);

    float getTotalPaidAmount();
}
