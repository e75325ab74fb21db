/*
 * Queues order-state reports as a JSON list in one preference and sends them later. addOrder
 * appends under the class lock. sendOfflineOrders takes a copy on the HTTP executor, posts each
 * report, and for every accepted one removes the matching entry from a fresh read. read and write
 * go through Gson and are called only while holding the class lock.
 */
package com.privebex.android.payment.frame;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.internal.SkynetContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Order states the server still has to learn, such as an order made after a payment that went
 * through without it. They are kept in preferences (skynet_pay/p_offline_orders) until
 * POST payments/update accepts them.
 */
final class OfflineOrderStore {

    private static final String PREFS = "skynet_pay";
    private static final String KEY = "p_offline_orders";

    /** One state report: paymentState "1" is paid. */
    static final class OfflineOrder {
        String orderId;
        String paymentState;
    }

    private OfflineOrderStore() {
    }

    static synchronized void addOrder(OfflineOrder order) {
        ArrayList<OfflineOrder> orders = read();
        orders.add(order);
        write(orders);
    }

    /** Sends the kept reports on the HTTP executor; those the server accepts are dropped. */
    static void sendOfflineOrders() {
        HttpRequest.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<OfflineOrder> orders;
                synchronized (OfflineOrderStore.class) {
                    orders = read();
                }
                for (OfflineOrder order : orders) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("order_id", order.orderId);
                    params.put("paymentstate", order.paymentState);
                    params.put("channel_id", SkynetContext.getChannelId());
                    params.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
                    params.put("cli_ver", SkynetContext.getInstance().getConfig("sdk_version"));
                    // The request runs on this executor thread and its answer is checked by type;
                    // a ServerError keeps the report for a later call.
                    Object result = HttpRequest.request("POST", "payments/update", params, 1052929, null);
                    if (!(result instanceof ServerError)) {
                        synchronized (OfflineOrderStore.class) {
                            // The list is read again rather than reusing orders, because addOrder
                            // may have stored new reports during the request.
                            ArrayList<OfflineOrder> left = read();
                            for (int i = 0; i < left.size(); i++) {
                                // Only the first match is removed, so two reports with one order
                                // id need two accepted posts.
                                if (left.get(i).orderId.equals(order.orderId)) {
                                    left.remove(i);
                                    break;
                                }
                            }
                            write(left);
                        }
                    }
                }
            }
        });
    }

    private static SharedPreferences prefs() {
        return PaymentPlugin.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static ArrayList<OfflineOrder> read() {
        String json = prefs().getString(KEY, null);
        // No stored value, or JSON that Gson reads as null, gives an empty list.
        ArrayList<OfflineOrder> orders = json == null ? null
                : new Gson().<ArrayList<OfflineOrder>>fromJson(json, new TypeToken<ArrayList<OfflineOrder>>() {}.getType());
        return orders != null ? orders : new ArrayList<OfflineOrder>();
    }

    private static void write(ArrayList<OfflineOrder> orders) {
        // commit writes synchronously, so the list is stored before the lock is released.
        prefs().edit().putString(KEY, new Gson().toJson(orders)).commit();
    }
}
