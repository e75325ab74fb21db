// Stand-in for the 360 game centre SDK, outside code: answers pay (function_code 1025) unpaid unless a test sets it paid
// (a paid order, app_order_id, is first reported to the platform stand-in, as 360's server would); other calls (login) answer a session.
package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

import standin.BillingSwitch;
import standin.WalletNotify;

/**
 * Answers with JSON: pay {"error_code":0|-1,"error_msg":..}; login
 * {"error_code":0,"content":{"access_token":..,"id":..}}, the token derived from the request, the id
 * the 360 user of this device (app).
 */
public class Matrix {
    /**
     * Answers at once on the calling thread and never opens ContainerActivity, whereas the real
     * SDK starts its own screen and answers later.
     */
    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        if (intent.getIntExtra("function_code", 0) == 1025) {
            if (BillingSwitch.paid) WalletNotify.paid(intent.getStringExtra("app_order_id"));
            callback.onFinished(BillingSwitch.paid ? "{\"error_code\":0,\"error_msg\":\"paid\"}"
                    : "{\"error_code\":-1,\"error_msg\":\"cancelled\"}");
        } else {
            String request = context.getPackageName() + "|" + intent.getExtras() + "|" + System.currentTimeMillis();
            String token = UUID.nameUUIDFromBytes(request.getBytes()).toString().replace("-", "");
            String user = String.valueOf(Math.abs((long) context.getPackageName().hashCode()));
            callback.onFinished("{\"error_code\":0,\"content\":{\"access_token\":\"" + token + "\",\"id\":\"" + user + "\"}}");
        }
    }
}
