/*
 * Receives the reply to the SMS limit request and, unless its result is empty, stores the whole
 * reply encrypted under the key that SmsConfig reads.
 */
package com.privebex.android.payment.frame.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.ServerError;

import org.json.JSONObject;

final class SmsConfigCallback implements Callback {

    final Context context;

    SmsConfigCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onSuccess(Object result) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String content = (String) result;
        try {
            JSONObject root = new JSONObject(content);
            // getString turns an object value into its JSON text, so an empty result object
            // compares equal to "{}" and is not stored.
            String sResult = root.getString("result");
            if (!sResult.equals("{}")) {
                // The full reply, not just result, is stored, because readCachedConfig looks for
                // result inside it.
                preferences.edit().putString("server_m_config", SmsConfig.configCipher.encrypt(content)).commit();
            }
        } catch (Exception e) {
            // A reply that is not JSON or has no result is ignored, and the previously stored
            // value is kept.
            if (PayConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onFailure(ServerError error) {
    }

}
