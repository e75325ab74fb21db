/*
 * Background job that fetches the gift list from the server and hands it to the syncer. It sends
 * the channel id and consumer key as request parameters. It stamps the check time in preferences
 * unless the request ended in an I/O or timeout error. A string response is parsed into Givens,
 * and both the object and its re-serialised JSON are saved through the syncer. Either error path
 * sets check status 2, and finishCheck runs last on every path that does not throw.
 */
package com.privebex.android.payment.frame;

import android.content.SharedPreferences;
import android.util.Log;

import com.privebex.android.payment.frame.bean.Givens;
import com.google.gson.Gson;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.ResponseWrapper;
import com.privebex.lib.internal.SkynetContext;

import java.util.HashMap;

import org.json.JSONObject;

final class FetchGivensTask implements Runnable {

    final GivensSyncer syncer;

    final SharedPreferences preferences;

    FetchGivensTask(GivensSyncer syncer, SharedPreferences preferences) {
        this.syncer = syncer;
        this.preferences = preferences;
    }

    @Override
    public final void run() {
        HashMap p = new HashMap();
        p.put("channel_id", SkynetContext.getInstance().getChannelId());
        p.put("app_key", SkynetContext.getInstance().getValue("consumer_key"));

        String url = "sdk_activity_paygift";
        Object payload = HttpRequest.requestContent("GET", url, p, 1048832, null);

        // Any other payload, including one that is not a string, counts as a completed check and
        // updates the timestamp.
        if (payload == ResponseWrapper.IO_ERROR || payload == ResponseWrapper.TIMEOUT_ERROR) {
            syncer.setCheckStatus(2);
        } else {
            long time = System.currentTimeMillis();
            // commit writes synchronously, so the timestamp is on disk before parsing starts.
            preferences.edit().putLong("last_givens_check_t", time).commit();
        }

        // The trimmed text must be a JSON object holding a "result" object; malformed text, a
        // missing key, or an absent list or gift array throws into the catch below.
        if (payload instanceof String) {
            String raw = (String) payload;
            raw = raw.trim();
            try {
                JSONObject sp = new JSONObject(raw);
                JSONObject sp2 = sp.getJSONObject("result");
                String raw2 = sp2.toString();
                Givens data = new Gson().fromJson(raw2, Givens.class);

                for (Givens.Given g : data.list) {
                    for (Givens.Given.GivenItem it : g.gift) {
                        // Copies the list-wide expiry onto every gift item, so each saved item
                        // carries it on its own.
                        it.expired = data.expired;
                    }
                }

                String json = new Gson().toJson(data);
                // The JSON passed along is built from the modified object, so it includes the
                // per-item expiry.
                syncer.saveGivens(syncer.context, data, json);
                
            } catch (Exception e) {
                if (PayConfig.debugEnabled) Log.w("GivensSyncer", "parse gps error, msg=" + e.toString());
                syncer.setCheckStatus(2);
            }
        }

        // Runs after success, a request error and a parse error alike, so the syncer's check is
        // always closed.
        syncer.finishCheck();
    }
}
