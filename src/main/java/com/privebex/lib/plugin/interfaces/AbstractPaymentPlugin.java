/*
 * Supplies defaults for a payment channel, so a subclass need only write pay. By default the
 * channel reports itself enabled and not already paid, asks for no filtering, gives no channel id
 * and returns 0 for the order type. It also treats every activity result as not a completed
 * transaction.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.Plugin;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Base of the payment-channel plugins. The payment activity calls the lifecycle hooks on the
 * chosen channel; each does nothing unless the channel overrides it.
 */
public abstract class AbstractPaymentPlugin extends Plugin implements PaymentInterface {

    @Override
    public boolean isEnabled() {
        // Returns true unless a subclass overrides it.
        return true;
    }

    @Override
    public boolean hasAlreadyPaid() {
        return false;
    }

    /**
     * Redeclared abstract so that every concrete channel must supply its own pay.
     */
    @Override
    public abstract void pay(HashMap<String, Object> params, PluginResultHandler handler);

    /** When the order is made (PaymentMethod.CREATE_ORDER_*); 0 keeps the method's own setting. */
    public int getCreateOrderPoint(PaymentMethod method) {
        return 0;
    }

    public int getOrderType() {
        return 0;
    }

    public String getPayChannelId() {
        // Null means the channel supplies no id of its own.
        return null;
    }

    public boolean shouldFilter(HashMap<String, Object> params) {
        return false;
    }

    public void orderCreateBeforePaid(HashMap<String, Object> params) {
    }

    public boolean isTransactionSuccess(int requestCode, int resultCode, Intent data) {
        // Returns false for every request and result code unless overridden.
        return false;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onDestroy(Activity activity) {
    }
}
