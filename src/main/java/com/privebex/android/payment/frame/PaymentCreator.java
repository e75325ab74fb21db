/*
 * Builds the payments/create request from fixed fields plus the caller's extras and sends it with
 * HttpRequest.send, expecting a Payment. Either outcome is re-posted through a Handler on the main
 * looper. The singleton is made lazily under the class lock, and its handler is made once with it.
 */
package com.privebex.android.payment.frame;

import android.os.Handler;
import android.os.Looper;

import com.privebex.android.payment.frame.bean.Payment;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.internal.SkynetContext;

import java.util.HashMap;

/**
 * Creates payment orders on the server (POST payments/create). The order's {@link Payment}, or the
 * server's error, reaches the callback on the main thread, since the payment screen goes on from it.
 */
public final class PaymentCreator {

    private static PaymentCreator instance;

    /**
     * Bound to the main looper explicitly, so the instance can be created from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PaymentCreator() {
    }

    public static synchronized PaymentCreator getInstance() {
        if (instance == null) {
            instance = new PaymentCreator();
        }
        return instance;
    }

    /**
     * @param methodId  the payment method, sent as "paymethod"
     * @param orderType 2 for a catalogue item, 8 for a charge
     * @param params    more request fields; they win over the ones set here
     * @param afterPaid true when the payment was already made (the caller then reports the order
     *                  paid); the request is the same either way
     */
    public void createPayment(int methodId, int orderType, float price, HashMap<String, Object> params,
                              boolean afterPaid, final Callback callback) {
        HashMap<String, Object> args = new HashMap<String, Object>();
        // Values are sent as strings, except quantity, which is always the Integer 1.
        args.put("type", String.valueOf(orderType));
        args.put("price", String.valueOf(price));
        args.put("quantity", 1);
        args.put("channel_id", SkynetContext.getChannelId());
        args.put("paymethod", String.valueOf(methodId));
        args.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
        args.put("cli_ver", SkynetContext.getInstance().getConfig("sdk_version"));
        if (params != null) {
            // putAll comes last, so the caller can override any field above; a "price" in params
            // replaces the one built from the price argument.
            args.putAll(params);
        }
        HttpRequest.send("POST", "payments/create", args, 1052929, Payment.class, new Callback() {
            @Override
            public void onSuccess(final Object result) {
                // The callback always runs later on the main thread, never directly on the thread
                // that delivered the answer.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onError(final ServerError error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }
}
