/*
 * Turns the server's order-creation response into OrderCallback calls. A Payment with an id
 * becomes a map passed to onSuccess, preceded by a CREATED_ORDER result with extral_info,
 * server_id and order_id when the product type is 3 or the show type is 2. A missing payment or id
 * becomes a network error; server error code 2 is reported as OK with already_paid, other codes as
 * error text.
 */
package com.privebex.android.payment.frame.ui;

import com.privebex.android.payment.frame.bean.Payment;
import com.google.gson.JsonObject;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;

import java.util.Map;

final class PaymentResponseCallback implements Callback {

    final PriveBexActivity activity;
    final PriveBexActivity.OrderCallback callback;

    PaymentResponseCallback(PriveBexActivity payActivity, PriveBexActivity.OrderCallback callback) {
        activity = payActivity;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
	@Override
    public final void onSuccess(Object result) {
    	// 请求支付成功
        activity.dismissLoadingDialog();
        Payment payment = (Payment) result;
        if (payment != null && payment.id != null) {
            if (activity.item.product.type == 3 || activity.showType == 2) {
            	// 告知客户端已创建的订单号
                JsonObject resultJson = new JsonObject();
                resultJson.addProperty("extral_info", activity.extraInfo);
                resultJson.addProperty("server_id", activity.serverId);
                resultJson.addProperty("order_id", payment.id);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.CREATED_ORDER, resultJson);
                // This is reported before callback.onSuccess, so the client receives the order id
                // before payment continues.
                activity.notifyTransaction(pluginResult);
            }
        	// 回调继续使用参数支付
            Map<String, Object> map = payment.toMap();
            callback.onSuccess(map);
        } else {
			activity.dismissLoadingDialog();
			callback.onError(activity.paymentPlugin.getString("NETWORK_ERROR"));
		}
    }

    @Override
    public final void onError(ServerError error) {
        activity.dismissLoadingDialog();
        // err_code must be a numeric string; otherwise Integer.valueOf throws before any result is
        // reported.
        int code = Integer.valueOf(error.err_code).intValue();
        if (code == 2) {
        	// 对于已经成功支付的，直接返回成功
            PluginResult result = new PluginResult(PluginResult.Status.OK, "already_paid");
            activity.notifyTransaction(result);
        } else {
            callback.onError(error.toString());
        }
    }
}
