/*
 * Uploads stored pending orders one by one to the payment creation endpoint. Each row is turned
 * into request parameters: defaults from the SDK context, then the row's own fields, with "method"
 * renamed to "paymethod" and "_id" removed. A server error of -2 drops the row. Any other error
 * keeps the row for a later run. A success deletes the row and, only if the delete succeeds,
 * records the payment as an offline order with state "1" and sends the offline orders.
 */
package com.privebex.android.payment.frame;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.privebex.android.payment.frame.bean.Payment;
import com.privebex.lib.http.HttpResult;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.ResponseWrapper;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.internal.SkynetContext;

import java.util.ArrayList;
import java.util.HashMap;

final class PendingOrderUploader implements Runnable {

    final ArrayList orders;

    final Context context;

    PendingOrderUploader(ArrayList orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public final void run() {
        ArrayList arr = orders;
        int size = arr.size();
        for (int i = 0; i < size; ++i) {
            HashMap params = (HashMap) arr.get(i);
            // Stops the whole batch when the network drops, leaving this and all later rows in the
            // table.
            if (!AssetChecker.isNetworkAvailable(context))
                break;
            if (PayConfig.debugEnabled)
                Log.d("SuccessHandler", "create p, read from db=" + params.toString());

            // Kept aside before the row id is stripped from the request, because it is needed to
            // delete the stored row.
            String rowId = (String) params.get("_id");
            HashMap p = new HashMap();
            p.put("quantity", 1);
            p.put("channel_id", SkynetContext.getInstance().getChannelId());
            p.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
            
            p.put("cli_ver", SkynetContext.getInstance().getConfig("sdk_version"));
            p.put("paymethod", params.get("method"));
            // Applied after the defaults, so any same-named key from the row, such as "quantity"
            // from its extras, overrides them.
            p.putAll(params);
            // The row id and method key are removed because the server receives the method as
            // "paymethod" instead.
            p.remove("_id");
            p.remove("method");

            if (PayConfig.debugEnabled)
                Log.d("SuccessHandler", "create p, after filtering=" + p.toString());

            HttpResult r = HttpRequest.request("POST", "payments/create", p, 1052929);
            ResponseWrapper rw = new ResponseWrapper(r);
            // The result is either a ServerError or a Payment, which the checks below rely on.
            Object o = rw.parseJson(Payment.class);
            if (o instanceof ServerError) {
                ServerError se = (ServerError) o;
                // 服务端返回 -2 时，该订单从本地重发列表中删除
                if (se.err_code == -2)
                    PendingOrders.removePendingOrder(rowId);
                // Errors other than -2 keep the row, so it is retried by a later upload.
                continue;
            }
            if (!TextUtils.isEmpty(rowId)) {
                // An offline record is added only when this call actually removed the row, so each
                // stored row yields at most one record.
                if (PendingOrders.removePendingOrder(rowId)) {
                    OfflineOrderStore.OfflineOrder order = new OfflineOrderStore.OfflineOrder();
                    order.orderId = ((Payment) o).id;
                    order.paymentState = "1";
                    OfflineOrderStore.addOrder(order);
                    OfflineOrderStore.sendOfflineOrders();
                }
            }
        }
    }
}
