// Stand-in for the QQ connect SDK, outside code: login answers a session (openid and token derived from the request); share answers its listener (shares kept in shared).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {
    /** Every share's parameters, oldest first, for tests to read. */
    public static final List<Bundle> shared = new CopyOnWriteArrayList<>();

    private final String appId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    /** onComplete gets {"ret":0,"openid":..,"access_token":..,"expires_in":..,"pay_token":..,"pf":..,"pfkey":..}. */
    public void login(Activity activity, String scope, IUiListener listener) {
        // Answers at once with a session derived from the app id and package name, and shows no
        // authorization screen, unlike the real SDK, which reports only after the player signs in.
        String user = appId + "|" + activity.getPackageName();
        accessToken = digest(user + "|" + scope + "|" + System.currentTimeMillis());
        JSONObject session = new JSONObject();
        try {
            session.put("ret", 0);
            session.put("openid", digest(user).toUpperCase());
            session.put("access_token", accessToken);
            session.put("expires_in", "7776000");
            session.put("pay_token", digest(accessToken + "|pay"));
            session.put("pf", "desktop_m_qq-10000144-android-2002-");
            session.put("pfkey", digest(accessToken + "|pf"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(session);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // Copies the parameters into shared and reports ret 0 at once; no QQ client is opened, as
        // it is in the real SDK.
        shared.add(new Bundle(params));
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(result);
    }

    private static String digest(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "");
    }
}
