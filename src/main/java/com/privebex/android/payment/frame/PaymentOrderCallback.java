/*
 * Callback for a server request that creates an order after payment, carrying the order's method,
 * type, price and extras. On success, a payment whose cb is not 1 is recorded as an offline order
 * with state "1" and the offline orders are sent; a payment with cb 1 instead triggers a method
 * sync and an SMS limit fetch. On failure, the order is written encrypted to the p_orders_to_c
 * table, which PendingOrders later reads and uploads.
 */
package com.privebex.android.payment.frame;

import android.content.ContentValues;
import android.util.Log;

import com.privebex.android.payment.frame.bean.Payment;
import com.privebex.android.payment.frame.sms.SmsConfig;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.db.DatabaseHandler;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.ServerError;

import java.util.HashMap;

import org.json.JSONObject;

final class PaymentOrderCallback implements Callback {

    final PaymentPlugin plugin;

    final int methodId;

    final int orderType;

    final float price;

    final HashMap extras;

    PaymentOrderCallback(PaymentPlugin plugin, int methodId, int orderType, float price, HashMap extras) {
        this.plugin = plugin;
        this.methodId = methodId;
        this.orderType = orderType;
        this.price = price;
        this.extras = extras;
    }

    @Override
    public final void onSuccess(Object value) {
        // The success value must be a Payment; any other type throws ClassCastException here.
        Payment p = (Payment) value;
        if (p.cb != 1) {
            OfflineOrderStore.OfflineOrder order = new OfflineOrderStore.OfflineOrder();
            order.orderId = p.id;
            order.paymentState = "1";
            OfflineOrderStore.addOrder(order);
            OfflineOrderStore.sendOfflineOrders();
        } else {
            MethodsSyncer.requestSync();
            SmsConfig.fetchSmsLimit();
        }
    }

    @Override
    public final void onFailure(ServerError error) {
        if (PayConfig.debugEnabled)
            Log.w("SuccessHandler", "create order failed: "
                    + error.err_detail);

        // The columns and cipher match the ones PendingOrders uses for offline orders, so this row
        // is picked up by the same later upload.
        DatabaseHandler db = plugin.getHandler();
        ContentValues v = new ContentValues();
        v.put("method", PendingOrders.cipher.encrypt(String.valueOf(methodId)));
        v.put("type", PendingOrders.cipher.encrypt(String.valueOf(orderType)));
        // Stored as text from String.valueOf, e.g. 6.0f becomes "6.0", and decrypted back to that
        // string when queued.
        v.put("price", PendingOrders.cipher.encrypt(String.valueOf(price)));
        v.put("extras", PendingOrders.cipher.encrypt(
                new JSONObject(extras).toString()));

        db.insert("p_orders_to_c", v);
    }
}
