/*
 * Fetches the payment-method list from get_paymentid_list and hands it to MethodsSyncer. The
 * request carries app, channel, operator, SIM and version details. The reply's result.code and
 * priority array become a PaymentList, and the raw reply is stored, encrypted with
 * MethodsSyncer.cipherKey, in the default shared preferences under p_server_list. A non-string
 * result skips all of this, and a parse error before setPaymentList leaves the earlier list in
 * place.
 */
package com.privebex.android.payment.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.CipherUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class PaymentListFetcher implements Runnable{

    @Override
    public final void run() {
        // Clears MethodsSyncer's sync flag at the start of every run, before any request; this
        // class never sets it back.
        MethodsSyncer.setSyncFlag(false);
        Context context = PaymentPlugin.getInstance().getApplicationContext();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("app_key", SkynetContext.getInstance().getConsumerKey());
        params.put("channel_id", SkynetContext.getChannelId());
        String mapiName = SkynetContext.getInstance().getConfig("pay");
        // Maps the pay setting to a code: cm gives 1, cu 2, ct 3, and anything else 4. The
        // comparison ignores case, so "CU" also gives 2.
        int mapi = 4;
        if (mapiName.equalsIgnoreCase("cm")) {
            mapi = 1;
        } else if (mapiName.equalsIgnoreCase("cu")) {
            mapi = 2;
        } else if (mapiName.equalsIgnoreCase("ct")) {
            mapi = 3;
        }
        params.put("pay", mapi);
        params.put("sim", AssetChecker.getSimInfo(context));
        params.put("udid", AssetChecker.getUdid(context));
        // The value must be a Long; it is sent as lowercase hex, so 255 becomes "ff".
        params.put("p_list", Long.toHexString((Long)SkynetContext.getInstance().getValue("supported_p_list")));
        params.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
        params.put("cli_ver", SkynetContext.getInstance().getConfig("sdk_version"));
        params.put("o_channel", MethodsSyncer.getOriginalChannel());
        params.put("sw_by_pri", 1);
        params.put("latest_sdk", SkynetContext.getInstance().getConfig("sdk_version"));
        Object result = HttpRequest.request("GET", "get_paymentid_list", params, 1048832, null);
        // Only a String result is parsed; any other result object ends the run without changes.
        if (result instanceof String) {
            try {
                JSONObject json = new JSONObject((String) result);
                JSONObject resultObj = json.getJSONObject("result");
                String code = resultObj.optString("code");
                JSONArray classpathArray = resultObj.optJSONArray("priority");
                // Stays null when the reply has no priority array, and that null is stored on the
                // PaymentList.
                ArrayList<Integer> classpathList = null;
                if (classpathArray != null) {
                    int N = classpathArray.length();
                    classpathList = new ArrayList<Integer>(N);
                    for (int i = 0; i < N; i++) {
                        classpathList.add(classpathArray.getInt(i));
                    }
                }
                MethodsSyncer.PaymentList paymentList = new MethodsSyncer.PaymentList();
                paymentList.code = code;
                paymentList.priority = classpathList;
                MethodsSyncer.setPaymentList(paymentList);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                CipherUtil cipherUtil = new CipherUtil(MethodsSyncer.cipherKey);
                // The whole raw reply is cached, not just the parsed code and priority.
                String data = cipherUtil.encrypt((String) result);
                preferences.edit().putString("p_server_list", data).commit();
            } catch (Exception e) {
                if (PayConfig.debugEnabled) {
                    Log.e("MethodsSyncer", "p_list parse error, msg=" + e.getMessage());
                }
            }
        }
    }
}
