/*
 * Keeps the SMS limit settings in the default SharedPreferences under one key, as cipher text
 * handled by configCipher. fetchSmsLimit first seeds that key from a bundled asset if it is
 * absent, then asks the server asynchronously, and SmsConfigCallback replaces the stored value
 * with the encrypted reply. getConfig decrypts and parses the stored value into a SmsLimitConfig,
 * and if that fails it reseeds from the asset once and tries again.
 */
package com.privebex.android.payment.frame.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.CipherUtil;
import com.privebex.lib.internal.ConfigLoader;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;

import java.util.HashMap;

import org.json.JSONObject;

public final class SmsConfig {

    /**
     * Shared with SmsConfigCallback, which encrypts with it the text that readCachedConfig
     * decrypts.
     */
    static final CipherUtil configCipher = new CipherUtil("smsconfig");

    private static final String TAG = "SmsConfig";

    private static final int VERSION = 1;

    public static void fetchSmsLimit() {
        final Context context = PaymentPlugin.getInstance().getApplicationContext();
        // Seeding first means getConfig finds a stored value before any server reply arrives, or
        // if none ever does.
        cacheDefaultConfig(context, false);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("appkey", SkynetContext.getInstance().getConsumerKey());
        param.put("channel", SkynetContext.getInstance().getChannelId());
        param.put("version", VERSION);
        param.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
        param.put("cli_ver", SkynetContext.getInstance().getConfig("sdk_version"));
        param.put("latest_sdk", SkynetContext.getInstance().getConfig("sdk_version"));
        // Asynchronous; a failure leaves the stored config as it is, because
        // SmsConfigCallback.onFailure does nothing.
        HttpRequest.requestAsync("GET", "config/config_sms_limit",
                param, 1048832, null, new SmsConfigCallback(context));
    }

    /**
     * Returns null when the key is absent, when decryption gives null, or when any required field
     * is missing or has the wrong type; a config is built only when every field parses.
     */
    private static SmsLimitConfig readCachedConfig(Context context) {
        SmsLimitConfig config = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String cipherText = preferences.getString("server_m_config", null);
        if (cipherText == null) {
            Log.e(TAG, "encountered null config when get s config");
            return config;
        }
        String plainText = configCipher.decrypt(cipherText);
        if (plainText == null) {
            Log.e(TAG, "encountered null config after decrypted when get s config");
            return config;
        }
        if (PayConfig.debugEnabled) {
            Log.i(TAG, "s config read from pref:" + plainText);
        }
        try {
            // optJSONObject gives null when result is missing, and the NullPointerException on the
            // next line is caught below as a parse failure.
            JSONObject root = new JSONObject(plainText).optJSONObject("result");
            JSONObject notOkNode = root.getJSONObject("sms_not_ok");
            boolean nok_isEffective = notOkNode.getBoolean("is_effective");
            int nok_max = notOkNode.getInt("max_suc_transactions");
            long nok_excluded = notOkNode.getLong("excluded_duration_in_secs");
            SmsLimitConfig.NotOkSettings notOkSettings = new SmsLimitConfig.NotOkSettings();
            notOkSettings.isEffective = nok_isEffective;
            notOkSettings.maxSucTransactions = nok_max;
            notOkSettings.excludedDurationInSecs = nok_excluded;
            JSONObject okNode = root.getJSONObject("sms_ok");
            boolean ok_isEffective = okNode.getBoolean("is_effective");
            long ok_collecting = okNode.getLong("collecting_seconds");
            int ok_max = okNode.getInt("max_suc_transactions");
            double ok_max_amount = okNode.getDouble("max_amount");
            long ok_excluded = okNode.getLong("excluded_duration_in_secs");
            boolean upload_apps_when_hit = okNode.getBoolean("upload_apps_when_hit");
            SmsLimitConfig.OkSettings okSettings = new SmsLimitConfig.OkSettings();
            okSettings.isEffective = ok_isEffective;
            okSettings.collectingSeconds = ok_collecting;
            okSettings.maxSucTransactions = ok_max;
            okSettings.maxAmount = ok_max_amount;
            okSettings.excludedDurationInSecs = ok_excluded;
            okSettings.uploadAppsWhenHit = upload_apps_when_hit;
            config = new SmsLimitConfig();
            config.okSettings = okSettings;
            config.notOkSettings = notOkSettings;
        } catch (Exception e) {
            e.printStackTrace();
            return config;
        }
        return config;
    }

    /**
     * If both reads fail, for example when the asset text itself cannot be decrypted or parsed,
     * this returns null.
     */
    public static SmsLimitConfig getConfig(Context context) {
        SmsLimitConfig config = readCachedConfig(context);
        if (config == null) {
            // force overwrites whatever is stored, including a server reply that failed to parse.
            cacheDefaultConfig(context, true);
            config = readCachedConfig(context);
        }
        return config;
    }

    private static void cacheDefaultConfig(Context context, boolean force) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Without force, an existing value, whether from the asset or the server, is left alone.
        if (!preferences.contains("server_m_config") || force) {
            // The asset text is stored without calling encrypt, so it can be read back only if it
            // is already in the form configCipher.decrypt accepts.
            String existingContent = ConfigLoader.getInstance(context).readAssetText("privebex/payment/s_config.txt").trim();
            if (TextUtils.isEmpty(existingContent)) {
                Log.e(TAG, "no s config");
                // An empty asset ends the app's activities, and nothing is written.
                SkynetContext.getInstance().destroyActivitiesAndExit(-1L);
                return;
            }
            // commit writes synchronously, so the readCachedConfig that follows in getConfig sees
            // the new value.
            preferences.edit().putString("server_m_config", existingContent).commit();
        }
    }

}
