/*
 * One handler type serves three kinds of Skynet callbacks. Each constructor sets exactly one
 * field, and onHandlePluginResult branches on whichever one is non-null. The helper get() pulls
 * values out of the payload and falls back to the message text when the data is not a map.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.Map;

/**
 * Turns a "pay_ledou" plugin result into the Skynet callback the game passed. Purchase results
 * carry the keys "identifier" and "error", givens results the key "data", redeem results the
 * message itself.
 */
class LedouPluginResultHandler implements PluginCallback {
    /**
     * No constructor sets more than one of these three fields. If the callback passed in is null,
     * all three stay null and every result is dropped.
     */
    Skynet.PurchaseCallback mPurchase;
    Skynet.RedeemListener mRedeem;
    Skynet.SkynetCallBack mCallback;

    LedouPluginResultHandler(Skynet.PurchaseCallback callback) {
        mPurchase = callback;
    }

    LedouPluginResultHandler(Skynet.RedeemListener callback) {
        mRedeem = callback;
    }

    LedouPluginResultHandler(Skynet.SkynetCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        boolean ok = result.getResultCode() == PluginResult2.ResultCode.OK;
        // The first non-null field wins. Because only one field is ever set, this order matters
        // only for which branch is tested first.
        if (mPurchase != null) {
            if (ok) {
                mPurchase.onPurchaseSucceeded(get(result, "identifier"));
            } else {
                // On failure both arguments come from the same payload; when it is not a map, both
                // are the message text.
                mPurchase.onPurchaseFailed(get(result, "identifier"), get(result, "error"));
            }
        } else if (mRedeem != null) {
            if (ok) {
                mRedeem.onRedeemSucceed(result.getMessage());
            } else {
                mRedeem.onRedeemFail(result.getMessage());
            }
        } else if (mCallback != null) {
            if (ok) {
                // The same "data" lookup is used for success and failure, so onFailed gets that
                // entry rather than an error key.
                mCallback.onSucceeded(get(result, "data"));
            } else {
                mCallback.onFailed(get(result, "data"));
            }
        }
    }

    // The value under key when the payload is a map, else the payload's text
    private static String get(PluginResult2 result, String key) {
        Object data = result.getData();
        if (data instanceof Map) {
            Object value = ((Map<?, ?>) data).get(key);
            // Example: for data {identifier=42} and key "identifier" this returns "42". A missing
            // key gives null, not the message, because the map branch returns before the fallback.
            return value == null ? null : String.valueOf(value);
        }
        return result.getMessage();
    }
}
