/*
 * Declares the payment plugin's calls. initialize takes the key, secret and channel, and
 * setAccountInfo attaches the player's tokens and ids. Purchases, gifts and redeem codes answer
 * through a PluginCallback, while a few flags are read directly.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

/**
 * The "pay_ledou" plugin: purchases, gifts, redeem codes and flags of the payment SDK.
 */
public interface LedouPaymentInterface {
    void initialize(Activity activity, String key, String secret, String channelId,
            PluginCallback handler);

    void setAccountInfo(Activity activity, String accessToken, String tokenSecret, String userId,
            String gameId);

    void purchaseProduct(Activity activity, String productIdentifier, PluginCallback handler);

    /**
     * Synchronous counterpart of the list call below, answering text for one product.
     */
    String getGivensForProduct(String identifier);

    void getGivensListForProduct(PluginCallback handler);

    /** The gifts for an upgrade, answered from the givens list. */
    void getUpgradeGiven(PluginCallback handler);

    /** The gifts for opening the game, answered from the givens list. */
    void getOpenGiven(PluginCallback handler);

    /** The everyday gifts, answered from the givens list. */
    void getEverydayGiven(PluginCallback handler);

    boolean isProductPurchased(String identifier);

    void setCurrentActivity(Activity activity);

    void showRedeemView(Activity activity, PluginCallback handler);

    void getRedeemResult(Activity activity, String redeemCode, PluginCallback handler);

    /**
     * Sound state is offered both as a flag and as an int status.
     */
    boolean isSoundEnabled();

    int getSoundStatus();

    boolean isOperaterVersion();

    void showExit(Activity activity, PluginCallback callback);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * Two forms: one without a product and one for a single product identifier.
     */
    void getPredictPayment(PluginCallback callback);

    void getPredictPayment(String productIdentifier, PluginCallback callback);
}
