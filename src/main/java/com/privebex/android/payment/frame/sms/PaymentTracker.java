/*
 * Keeps a JSON array of paid transactions, each with time "t", "ok" and "price", in memory and
 * writes it to preferences after each change. start loads and prunes the array; add appends,
 * prunes, saves, then recounts and may move the hold-back end time later. isSmsLimited compares
 * the clock with that end time. Every entry point is synchronized on the singleton.
 */
package com.privebex.android.payment.frame.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privebex.android.payment.frame.PaymentPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the paid SMS transactions of the collecting window (default preferences, p_sms_records) and
 * holds SMS methods back (until p_sms_excluded_until) when {@link SmsLimitConfig} says so: too many
 * or too much paid with a sent SMS, or too many paid without one.
 */
public final class PaymentTracker {

    private static final String RECORDS_KEY = "p_sms_records";
    private static final String EXCLUDED_KEY = "p_sms_excluded_until";

    private static PaymentTracker instance;

    private JSONArray records = new JSONArray();

    private PaymentTracker() {
    }

    public static synchronized PaymentTracker getInstance() {
        if (instance == null) {
            instance = new PaymentTracker();
        }
        return instance;
    }

    /** Reads the kept transactions and drops those older than the collecting window. */
    public synchronized void start() {
        try {
            // Stored text that is not a JSON array starts over with an empty list.
            records = new JSONArray(prefs().getString(RECORDS_KEY, "[]"));
        } catch (Exception e) {
            records = new JSONArray();
        }
        // With no config, nothing is pruned.
        prune(SmsConfig.getConfig(context()));
        save();
    }

    /** True while SMS methods are held back. */
    public synchronized boolean isSmsLimited() {
        return System.currentTimeMillis() < prefs().getLong(EXCLUDED_KEY, 0);
    }

    /** Counts one paid transaction; smsOk tells whether its SMS went out. */
    synchronized void add(boolean smsOk, float price) {
        SmsLimitConfig config = SmsConfig.getConfig(context());
        long now = System.currentTimeMillis();
        try {
            // A NaN or infinite price makes JSONObject.put throw, and the transaction is then not
            // counted.
            records.put(new JSONObject().put("t", now).put("ok", smsOk).put("price", (double) price));
        } catch (Exception e) {
            return;
        }
        prune(config);
        save();
        // Without a config the record is kept but no limit is checked.
        if (config == null) {
            return;
        }
        int okCount = 0;
        int notOkCount = 0;
        double amount = 0;
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.optJSONObject(i);
            // Only ok transactions add to the amount; the others count only towards the not-ok
            // limit.
            if (r.optBoolean("ok")) {
                okCount++;
                amount += r.optDouble("price");
            } else {
                notOkCount++;
            }
        }
        long until = prefs().getLong(EXCLUDED_KEY, 0);
        SmsLimitConfig.OkSettings ok = config.okSettings;
        if (ok.isEffective && (okCount >= ok.maxSucTransactions || amount >= ok.maxAmount)) {
            // The end time only moves later: with until already 600 s ahead and a 300 s hold,
            // nothing changes. The duration is a long, so the product with 1000 is in long
            // arithmetic.
            until = Math.max(until, now + ok.excludedDurationInSecs * 1000);
        }
        SmsLimitConfig.NotOkSettings notOk = config.notOkSettings;
        // Not-ok transactions are counted over the same window, since prune uses
        // okSettings.collectingSeconds for every record.
        if (notOk.isEffective && notOkCount >= notOk.maxSucTransactions) {
            until = Math.max(until, now + notOk.excludedDurationInSecs * 1000);
        }
        // Written even when the end time did not change.
        prefs().edit().putLong(EXCLUDED_KEY, until).commit();
    }

    private void prune(SmsLimitConfig config) {
        if (config == null) {
            return;
        }
        // With collectingSeconds 3600, records stamped within the last hour are kept; entries that
        // are not objects are dropped.
        long oldest = System.currentTimeMillis() - config.okSettings.collectingSeconds * 1000;
        JSONArray kept = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.optJSONObject(i);
            if (r != null && r.optLong("t") >= oldest) {
                kept.put(r);
            }
        }
        records = kept;
    }

    private void save() {
        prefs().edit().putString(RECORDS_KEY, records.toString()).commit();
    }

    private static Context context() {
        return PaymentPlugin.getInstance().getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }
}
