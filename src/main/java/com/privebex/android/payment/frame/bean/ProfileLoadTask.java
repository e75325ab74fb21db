/*
 * Runs on the HttpRequest executor to load the charge profile and then its optional notice. Gson
 * parses the profile reply straight into the static ChargeWrapper.chargeWrapper. A failed request,
 * or a reply with no charge methods, ends with a failure notifier. Notice data is merged into the
 * same object, and errors there are swallowed, so success is still posted when the notice is
 * missing.
 */
package com.privebex.android.payment.frame.bean;

import com.google.gson.Gson;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.internal.ServerError;

import java.util.Iterator;

import org.json.JSONObject;

final class ProfileLoadTask implements Runnable {

    final ChargeWrapper.ChargeCallback callback;

    ProfileLoadTask(ChargeWrapper.ChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Object result;
        result = ChargeWrapper.requestProfile();
        if (result == null || result instanceof ServerError) {
            ChargeWrapper.mainHandler.post(new ErrorNotifier(this));
            return;
        }

        String content = (String) result;
        Logger2.debug("ChargeWrapper", content);
        Gson mGson = new Gson();
        // If Gson throws, the assignment is skipped, and the check below sees whatever
        // chargeWrapper held before.
        try {
            ChargeWrapper.chargeWrapper = mGson.fromJson(content, ChargeWrapper.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ChargeWrapper.chargeWrapper == null || ChargeWrapper.chargeWrapper.result == null
                || ChargeWrapper.chargeWrapper.result.size() == 0) {
            ChargeWrapper.mainHandler.post(new EmptyResultNotifier(this));
            return;
        }

        try {
            result = ChargeWrapper.requestNotice();
            // A failed notice request leaves the title, content and discounts unchanged and still
            // ends in success.
            if (result == null || result instanceof ServerError) {
                // do nothing
            } else {
                JSONObject jsonObject = new JSONObject((String) result);
                // A missing result object gives null here, and the NullPointerException on the
                // next line is caught below.
                jsonObject = jsonObject.optJSONObject("result");

                ChargeWrapper.chargeWrapper.noticeTitle = jsonObject.optString("notice_title");
                ChargeWrapper.chargeWrapper.noticeContent = jsonObject.optString("notice_content");
                String priority = jsonObject.optString("priority");
                // priority holds a JSON object encoded as a string, so "{\"a\":\"1\"}" adds
                // discount a -> 1; if priority is absent the empty string makes this throw, and
                // the title and content already set are kept.
                JSONObject obj = new JSONObject(priority);
                Iterator<String> iter = obj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    ChargeWrapper.chargeWrapper.discount.put(key, obj.optString(key));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ChargeWrapper.mainHandler.post(new SuccessNotifier(this));
    }

}
