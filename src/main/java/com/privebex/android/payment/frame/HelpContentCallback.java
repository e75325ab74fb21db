/*
 * Stores the help page from a server answer. onSuccess parses the JSON string and, when its
 * content is not empty, writes the content and then the version into two private app files through
 * write. Any parse or write failure is swallowed and only printed when PayConfig.debugEnabled is
 * set, so the files keep what they held before.
 */
package com.privebex.android.payment.frame;

import android.content.Context;
import android.text.TextUtils;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.ServerError;

import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Keeps the payment help page that GET paymentprofile/help answers ({"result":{"version",
 * "content"}}) in the app files pay_help.html and pay_help_version, which getHelpContent reads.
 * An empty content leaves the kept page as it is.
 */
final class HelpContentCallback implements Callback {

    final PaymentPlugin plugin;

    final Context context;

    HelpContentCallback(PaymentPlugin plugin, Context context) {
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    public final void onSuccess(Object result) {
        try {
            // The result is cast to String. A non-string result or a missing "result" object
            // throws and ends in the catch below.
            JSONObject help = new JSONObject((String) result).getJSONObject("result");
            String content = help.optString("content");
            if (!TextUtils.isEmpty(content)) {
                // The page is written before the version, so a failed page write leaves the old
                // version file unchanged.
                write("pay_help.html", content);
                write("pay_help_version", help.optString("version"));
            }
        } catch (Exception e) {
            if (PayConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    /** A failed request keeps the page there is. */
    @Override
    public final void onError(ServerError error) {
    }

    private void write(String fileName, String text) throws Exception {
        // MODE_PRIVATE replaces the file's whole content rather than appending to it.
        FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
