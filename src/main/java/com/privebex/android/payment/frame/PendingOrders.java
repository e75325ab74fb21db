/*
 * Handles orders that must be created on the server after payment, and the local queue that holds
 * them while offline. handlePaidOrder filters paid orders and passes qualifying ones to
 * createOrderFromBundle. That method either creates the order immediately through PaymentCreator,
 * or encrypts it into the p_orders_to_c table when there is no network. uploadPendingOrders reads
 * and decrypts that table and hands the rows to PendingOrderUploader on the HTTP executor.
 * removePendingOrder deletes rows by id once they are handled. Every stored column goes through
 * the shared cipher.
 */
package com.privebex.android.payment.frame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.privebex.lib.db.DatabaseHandler;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.CipherUtil;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.plugin.interfaces.PaymentInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class PendingOrders {
    
    private static final String LOG_TAG = "SuccessHandler";
    
    private static final String cipherKey = "LOCAL_CIPHER_KEY_PLACEHOLDER";

    /**
     * Shared with PaymentOrderCallback; rows are readable only with the same key they were written
     * with.
     */
    static final CipherUtil cipher = new CipherUtil(cipherKey);

    public static void handlePaidOrder(Bundle params, PaymentInterface payment) {
        int methodId = params.getInt("method");
        PaymentMethod method = PaymentPlugin.getInstance().getMethod(methodId);
        int productType = params.getInt("type");
        // Nothing is created when the method does not need an order after payment, when the
        // payment reports it was already paid, or when "type" is 3. The order itself is read from
        // "order_type", so the bundle needs both keys.
        if (!method.needCreateOrderAfterPaid || payment.hasAlreadyPaid()
                || productType == 3) {
            return;
        }
        
        createOrderFromBundle(params);
    }

    private static void createOrderFromBundle(Bundle params) {
        final PaymentPlugin plugin = PaymentPlugin.getInstance();
        int method = params.getInt("method");
        int type = params.getInt("order_type");
        float price = params.getFloat("price");
        // The bundle must contain "order_details", whose keys are copied as the order's extras.
        Bundle bdl = params.getBundle("order_details");
        // The network is checked once here; a connection lost during the request is handled by the
        // callback's failure path, which stores the same row.
        boolean needInfo = AssetChecker.isNetworkAvailable(plugin.getApplicationContext());

        HashMap<String, Object> others = new HashMap<String, Object>();
        for (String k : bdl.keySet()) {
            others.put(k, bdl.get(k));
        }

        if (needInfo) {
            PaymentCreator creator = PaymentCreator.getInstance();
            final PaymentOrderCallback callback = new PaymentOrderCallback(plugin, method, type,
                    price, others);
            creator.createPayment(method, type, price, others, true, callback);
        } else {
            // no connection: keep the order encrypted in the local table for a later upload
            DatabaseHandler db = plugin.getHandler();
            ContentValues v = new ContentValues();
            v.put("method", cipher.encrypt(String.valueOf(method)));
            v.put("type", cipher.encrypt(String.valueOf(type)));
            v.put("price", cipher.encrypt(String.valueOf(price)));
            v.put("extras", cipher.encrypt(new JSONObject(others).toString()));
            // Each value is encrypted separately, so queryPendingOrders can decrypt each column on
            // its own.
            db.insert("p_orders_to_c", v);
        }
    }

    /**
     * Reads every stored row into a map of strings: _id, method, type and price, plus every extras
     * key that does not clash with them. Extras values are read with getString, so numbers come
     * back as text.
     */
    private static ArrayList<HashMap<String, String>> queryPendingOrders(DatabaseHandler db) {
        ArrayList<HashMap<String, String>> orders = new ArrayList<HashMap<String, String>>();
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT * FROM p_orders_to_c", (String[]) null);
            while (cur.moveToNext()) {
                HashMap<String, String> p = new HashMap<String, String>();
                p.put("_id", "" + cur.getInt(cur.getColumnIndexOrThrow("_id")));
                p.put("method", cipher.decrypt(cur.getString(cur.getColumnIndexOrThrow("method"))));
                p.put("type", cipher.decrypt(cur.getString(cur.getColumnIndexOrThrow("type"))));
                p.put("price", cipher.decrypt(cur.getString(cur.getColumnIndexOrThrow("price"))));

                String extras = cipher.decrypt(cur.getString(cur.getColumnIndexOrThrow("extras")));
                if (!TextUtils.isEmpty(extras)) {
                    try {
                        JSONObject obj = new JSONObject(extras);
                        Iterator<?> keys = obj.keys();
                        while (keys.hasNext()) {
                            String k = keys.next().toString();
                            // Extras cannot overwrite the core columns; an extras key "price" is
                            // dropped in favour of the stored price.
                            if (!p.containsKey(k)) {
                                p.put(k, obj.getString(k));
                            }
                        }
                    } catch (Exception e) {
                        if (PayConfig.debugEnabled)
                            e.printStackTrace();
                    }
                }
                orders.add(p);
            }
        } catch (Exception e) {
            if (PayConfig.debugEnabled)
                e.printStackTrace();
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                    cur = null;
                } catch (Exception e) {
                    cur = null;
                }
            }
        }
        return orders;
    }

    public static void uploadPendingOrders(DatabaseHandler db, Context ct) {
        ArrayList<HashMap<String, String>> pending = queryPendingOrders(db);
        // An empty table schedules nothing; otherwise the upload runs asynchronously and this
        // method returns at once.
        if (pending != null && pending.size() > 0) {
            HttpRequest.getExecutor().execute(new PendingOrderUploader(pending, ct));
        }
    }

    static boolean removePendingOrder(String rowId) {
        try {
            DatabaseHandler db = PaymentPlugin.getInstance().getHandler();
            // rowId is placed directly into the where clause; rows from queryPendingOrders carry
            // it as the decimal text of the integer _id.
            long result = db.delete("p_orders_to_c", "_id = " + rowId, null);
            // Returns true only when a row was actually deleted; a missing row or any exception
            // gives false.
            if (result > 0)
                return true;
        } catch (Exception e) {
            if (PayConfig.debugEnabled)
                e.printStackTrace();
        }
        return false;
    }

}
