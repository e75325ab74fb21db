/*
 * Caches the gift campaign in memory and in preferences, refreshes it at most once a day through
 * FetchGivensTask on the HTTP executor, and answers queries from the cached copy. checkStatus and
 * the waiting list let getGivensListForProduct hold handlers while a fetch runs, and finishCheck
 * then releases them. Every read goes through current(), which hides an expired campaign. Methods
 * that touch givens or the waiting list hold this object's lock.
 */
package com.privebex.android.payment.frame;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.privebex.android.payment.frame.bean.Givens;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.ArrayList;

/**
 * The gifts that come with products (GET sdk_activity_paygift through {@link FetchGivensTask},
 * at most once a day). The last answer is kept in preferences skynet_pay/p_givens. Gifts count
 * until their expiry time (ms); with one_hit 1 only the first purchase of a product gets them.
 */
final class GivensSyncer {

    private static final String PREFS = "skynet_pay";
    private static final String GIVENS_KEY = "p_givens";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

    /** Check states: none running, running; FetchGivensTask sets 2 when the check failed. */
    private static final int IDLE = 0;
    private static final int CHECKING = 1;

    final Context context;

    private Givens givens;
    private int checkStatus = IDLE;
    private final ArrayList<PluginResultHandler> waiting = new ArrayList<PluginResultHandler>();

    GivensSyncer(Context context) {
        this.context = context;
        // Corrupt stored JSON leaves givens null, so every query answers as if there were no
        // campaign until a new one is saved.
        String json = prefs().getString(GIVENS_KEY, null);
        if (json != null) {
            try {
                givens = new Gson().fromJson(json, Givens.class);
            } catch (Exception e) {
                givens = null;
            }
        }
    }

    /** Asks the server again when the last check is a day old or never succeeded. */
    void sync() {
        SharedPreferences preferences = prefs();
        long last = preferences.getLong("last_givens_check_t", -1L);
        // -1 means no check time is stored. For example, a check 10 hours ago gives 36,000,000 <
        // 86,400,000, and the method returns without fetching.
        if (last != -1L && System.currentTimeMillis() - last < CHECK_INTERVAL) {
            return;
        }
        // The status is set before the task is submitted, so a list request that arrives before
        // the task starts already waits for it.
        setCheckStatus(CHECKING);
        HttpRequest.getExecutor().execute(new FetchGivensTask(this, preferences));
    }

    synchronized void setCheckStatus(int status) {
        checkStatus = status;
    }

    /** Ends a check and answers the handlers that waited for it. */
    void finishCheck() {
        ArrayList<PluginResultHandler> handlers;
        synchronized (this) {
            // Only CHECKING goes back to IDLE; a failed state set by FetchGivensTask is left as it
            // is.
            if (checkStatus == CHECKING) {
                checkStatus = IDLE;
            }
            // Handlers are copied and cleared under the lock but answered outside it, so the lock
            // is not held while results are posted.
            handlers = new ArrayList<PluginResultHandler>(waiting);
            waiting.clear();
        }
        for (PluginResultHandler handler : handlers) {
            answer(handler);
        }
    }

    synchronized void saveGivens(Context context, Givens data, String json) {
        givens = data;
        // commit writes synchronously on the calling thread.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(GIVENS_KEY, json).commit();
    }

    /** The gift items of the product as a JSON array; "[]" when it has none. */
    synchronized String getGivensForProduct(String identifier) {
        Givens.Given given = find(identifier);
        // With one_hit 1 and purchased true, the product gets "[]"; with any other one_hit, its
        // gifts are returned after every purchase.
        if (given == null || given.gift == null || (givens.one_hit == 1 && given.purchased)) {
            return "[]";
        }
        return new Gson().toJson(given.gift);
    }

    /** The id of the gift campaign in force, or null. */
    synchronized String getGivensId() {
        Givens current = current();
        return current != null ? current.id : null;
    }

    /** All gifts (JSON array of the entries) on the UI thread, once a running check is over. */
    void getGivensListForProduct(PluginResultHandler handler) {
        synchronized (this) {
            if (checkStatus == CHECKING) {
                // A failed check is not CHECKING, so the handler is answered at once from whatever
                // is cached.
                waiting.add(handler);
                return;
            }
        }
        answer(handler);
    }

    /** Marks the product's gifts as taken. */
    synchronized void onProductPurchased(String identifier) {
        Givens.Given given = find(identifier);
        if (given != null && !given.purchased) {
            given.purchased = true;
            // The whole campaign is serialised again so that the purchased flag survives a
            // restart.
            saveGivens(context, givens, new Gson().toJson(givens));
        }
    }

    private void answer(PluginResultHandler handler) {
        Runnable task;
        synchronized (this) {
            Givens current = current();
            // A missing or expired campaign, or one without a list, is answered through
            // ErrorCallbackTask.
            if (current != null && current.list != null) {
                task = new ResultCallbackTask(this, handler,
                        new PluginResult(PluginResult.Status.OK, new Gson().toJson(current.list)));
            } else {
                task = new ErrorCallbackTask(this, handler);
            }
        }
        PaymentPlugin.getInstance().post(task);
    }

    private Givens current() {
        // expired 0 means the campaign never expires; any other value is compared with the current
        // time in ms, so expired 1000 is long past and hides the campaign.
        if (givens == null || (givens.expired != 0 && givens.expired < System.currentTimeMillis())) {
            return null;
        }
        return givens;
    }

    private Givens.Given find(String identifier) {
        Givens current = current();
        if (current == null || current.list == null) {
            return null;
        }
        for (Givens.Given given : current.list) {
            // The first matching entry wins; entries without an identifier are skipped, and a null
            // identifier never matches.
            if (given.product_identifier != null && given.product_identifier.equals(identifier)) {
                return given;
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
