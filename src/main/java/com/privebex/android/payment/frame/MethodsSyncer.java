/*
 * Decides which payment methods can be offered for an item, keeping the state behind that decision
 * in static fields shared by every instance: the supported bit mask, the server's list, and two
 * flags that gate fetching. refresh builds the mask and queues a fetch through requestSync, and
 * restore loads a list kept from an earlier run. setPaymentList, setSyncFlag and setChanged let
 * other classes of the package set that state. getSupportedMethods then checks the plugin's
 * methods against the mask, the list, their plugins and each method's own filters, and falls back
 * to marked methods when none is left.
 */
package com.privebex.android.payment.frame;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.privebex.android.payment.frame.bean.Item;
import com.privebex.android.payment.frame.sms.PaymentTracker;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.plugin.Plugin;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.plugin.interfaces.CmccPaymentInterface;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.CipherUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Which payment methods can be offered. The flags of the methods this build supports make the
 * SkynetContext value "supported_p_list" (a Long bit mask; config "default_p_list", hex, when
 * set); the server's list for that mask (GET get_paymentid_list, {@link PaymentListFetcher}, kept
 * encrypted in the default preferences under "p_server_list") says which methods it allows and in
 * which order.
 */
final class MethodsSyncer {

    /**
     * The same text is the CipherUtil key used in restore and the preference key read there; the
     * field is a non-final static.
     */
    static String cipherKey = "p_server_list";

    private static final String SUPPORTED_KEY = "supported_p_list";

    /**
     * The supported mask, read and written only through the synchronized getFlags and setFlags.
     */
    private static long flags;
    /**
     * Marks that a fetch for the current mask is still due; sync reads and clears it.
     */
    private static boolean changed;
    /**
     * True from requestSync until setSyncFlag(false), so at most one fetch is queued at a time.
     */
    private static boolean syncFlag;
    private static PaymentList paymentList;

    /** The server's answer: its code, and the method ids it allows, first = preferred. */
    static final class PaymentList {
        String code;
        ArrayList<Integer> priority;
    }

    private final Item item;

    MethodsSyncer(Item item) {
        this.item = item;
    }

    /**
     * The methods that can pay for the item now: enabled, in the supported mask, allowed by the
     * server's list (which then sets their priority), with a working plugin, and passing each
     * filter the method asks for. When none is left, the methods marked addIfNoMethods.
     */
    ArrayList<PaymentMethod> getSupportedMethods() {
        ArrayList<PaymentMethod> all = PaymentPlugin.getInstance().getMethods();
        ArrayList<PaymentMethod> result = new ArrayList<PaymentMethod>();
        // Copied to a local once, so the whole loop uses one list even if setPaymentList swaps it
        // meanwhile.
        PaymentList list = paymentList;
        // Without a non-empty priority list, no method is dropped for the server's sake and
        // existing priorities stay.
        boolean ranked = list != null && list.priority != null && !list.priority.isEmpty();
        for (PaymentMethod m : all) {
            if (ranked) {
                int index = list.priority.indexOf(m.methodId);
                if (index < 0) {
                    continue;
                }
                // Earlier in the list means higher priority. With priority [5, 3, 9], method 5
                // gets 3, method 3 gets 2 and method 9 gets 1; this is written on the shared
                // method object even if the filters below then reject it.
                m.priority = list.priority.size() - index;
            }
            // The AND needs one of the method's flag bits in the mask: flag 0x4 passes with mask
            // 0x6 and fails with 0x3. usable runs before passesFilters, which relies on the plugin
            // it found.
            if (m.isEnabled && (m.flag & getFlags()) != 0 && usable(m) && passesFilters(m)) {
                result.add(m);
            }
        }
        // The fallback ignores the mask, the server's list and the filters; it only needs
        // addIfNoMethods, enabled and a usable plugin.
        if (result.isEmpty()) {
            for (PaymentMethod m : all) {
                if (m.addIfNoMethods && m.isEnabled && usable(m)) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    private static boolean usable(PaymentMethod m) {
        Plugin plugin = TextUtils.isEmpty(m.pluginName) ? null
                : PluginRegistry.getInstance((Context) null).getPlugin(m.pluginName);
        // An empty pluginName or an unregistered plugin gives null, which fails the instanceof, so
        // such a method is never usable.
        return plugin instanceof AbstractPaymentPlugin && ((AbstractPaymentPlugin) plugin).isEnabled();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean passesFilters(PaymentMethod m) {
        Context context = PaymentPlugin.getInstance().getApplicationContext();
        // Each check applies only when the method asks for it; a null supported-types array
        // accepts any type (see contains).
        if (m.needProductTypeFilter && !contains(m.getSupportedProductTypes(), item.product.type)) {
            return false;
        }
        if (m.needSimFilter && !contains(m.getSupportedSimTypes(), AssetChecker.getSimType(context))) {
            return false;
        }
        if (m.needNetworkFilter && !AssetChecker.isNetworkAvailable(context)) {
            return false;
        }
        if (m.needSmsFilter && PaymentTracker.getInstance().isSmsLimited()) {
            return false;
        }
        if (m.needSelfFilter) {
            HashMap payConfig = item.payConfig != null ? item.payConfig : new HashMap();
            // This cast and call depend on usable(m) having found the plugin first, which the &&
            // order in getSupportedMethods ensures.
            AbstractPaymentPlugin plugin = (AbstractPaymentPlugin) PluginRegistry.getInstance((Context) null).getPlugin(m.pluginName);
            if (plugin.shouldFilter(payConfig)) {
                return false;
            }
        }
        // Test mode switches to the separate test limits; a null limit means no limit.
        Float day = PayConfig.testMode ? m.testLimitDay : m.limitDay;
        Float month = PayConfig.testMode ? m.testLimitMonth : m.limitMonth;
        Date now = new Date();
        // Already paid with the method today plus this price must not exceed the day limit. With
        // limitDay 30 and 25 paid, price 6 gives 31 and drops the method, while price 5 gives
        // exactly 30 and passes.
        if (day != null && paidWith(m.methodId, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now))
                + item.product.price > day) {
            return false;
        }
        // The month limit follows the same rule: reaching the limit exactly still passes.
        return month == null || paidWith(m.methodId, new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(now))
                + item.product.price <= month;
    }

    private static boolean contains(int[] values, int value) {
        // No array means no restriction.
        if (values == null) {
            return true;
        }
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /** The amount paid with the method on dates starting with the prefix (p_paid_records). */
    private static float paidWith(int methodId, String datePrefix) {
        float sum = 0;
        // _date is matched by text prefix, so the day prefix covers one day and the month prefix
        // the whole month.
        Cursor cursor = PaymentPlugin.getInstance().getHandler().rawQuery(
                "SELECT SUM(_amount_paid) FROM p_paid_records WHERE _method = ? AND _date LIKE ?",
                new String[]{String.valueOf(methodId), datePrefix + "%"});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // A cursor with no row leaves the sum at 0.
                sum = cursor.getFloat(0);
            }
            cursor.close();
        }
        return sum;
    }

    /** Forgets the server's list and the supported mask. */
    static synchronized void reset() {
        // syncFlag is left alone, so a fetch already queued still blocks the next one.
        paymentList = null;
        changed = false;
        setFlags(0);
    }

    /** Takes back the server's list kept from an earlier run. */
    static void restore() {
        Context context = PaymentPlugin.getInstance().getApplicationContext();
        // Only a non-null decrypted text goes on to parsing; otherwise the current list stays.
        String data = new CipherUtil(cipherKey).decrypt(
                PreferenceManager.getDefaultSharedPreferences(context).getString("p_server_list", null));
        if (data == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject(data).getJSONObject("result");
            PaymentList list = new PaymentList();
            list.code = result.optString("code");
            JSONArray ids = result.optJSONArray("priority");
            // Without a priority array, list.priority stays null, which getSupportedMethods treats
            // as no ranking.
            if (ids != null) {
                list.priority = new ArrayList<Integer>(ids.length());
                for (int i = 0; i < ids.length(); i++) {
                    list.priority.add(ids.getInt(i));
                }
            }
            setPaymentList(list);
        } catch (Exception e) {
            // a list that does not parse is left out
        }
    }

    /**
     * Makes the supported mask (config "default_p_list", else the flags of the enabled methods)
     * and asks the server for its list.
     */
    static void refresh() {
        String defaultList = SkynetContext.getInstance().getConfig("default_p_list");
        long mask = 0;
        if (!TextUtils.isEmpty(defaultList)) {
            // The config value is hex, so "1f" gives 31; text that is not hex makes Long.parseLong
            // throw NumberFormatException out of refresh.
            mask = Long.parseLong(defaultList, 16);
        } else {
            for (PaymentMethod m : PaymentPlugin.getInstance().getMethods()) {
                if (m.isEnabled) {
                    // Without the config, the mask is the OR of the enabled methods' flags, so
                    // flags 0x1 and 0x4 give 0x5.
                    mask |= m.flag;
                }
            }
        }
        // The mask is stored in SkynetContext before the fetch is queued.
        setFlags(mask);
        requestSync();
    }

    /** Fetches the server's list on the HTTP executor, unless a fetch is already waiting. */
    static synchronized void requestSync() {
        if (syncFlag) {
            return;
        }
        // Set before queueing, so every later call returns early until setSyncFlag(false).
        syncFlag = true;
        HttpRequest.getExecutor().execute(new PaymentListFetcher());
    }

    /** After a change of the supported mask, asks the server for the list that fits it. */
    static void sync(Context context) {
        boolean doSync;
        synchronized (MethodsSyncer.class) {
            // Reading and clearing under one lock lets only one caller act on a given change.
            doSync = changed;
            changed = false;
        }
        if (doSync) {
            requestSync();
        }
    }

    /** Adds a method's flag to the supported mask (a plugin registered at run time). */
    static synchronized void addFlag(long flag) {
        // Adding a flag neither marks a change nor starts a fetch.
        setFlags(flags | flag);
    }

    static synchronized void setChanged(boolean value) {
        changed = value;
    }

    static synchronized void setSyncFlag(boolean value) {
        syncFlag = value;
    }

    /** The China Mobile channel of this build ("pay_cm"), or "" without one. */
    static String getOriginalChannel() {
        Plugin cm = PluginRegistry.getInstance((Context) null).getPlugin("pay_cm");
        // Any other plugin type, or none, gives the empty string.
        return cm instanceof CmccPaymentInterface ? ((CmccPaymentInterface) cm).getCmccChannel() : "";
    }

    static synchronized void setPaymentList(PaymentList list) {
        paymentList = list;
    }

    private static synchronized long getFlags() {
        return flags;
    }

    private static synchronized void setFlags(long mask) {
        // Every mask change is mirrored into SkynetContext as a Long under supported_p_list.
        flags = mask;
        SkynetContext.getInstance().putValue(SUPPORTED_KEY, Long.valueOf(mask));
    }
}
