/*
 * Carries a post across the asynchronous token request made by sendSns. It holds every argument of
 * the post. On an OK result it treats the result data as a map of token values and resumes through
 * sendWithToken. Any other result goes unchanged to the caller's callback.
 */
package com.dornero.android.sns;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;

final class SnsTokenCallback implements PluginCallback {
    final SnsPlugin plugin;
    final Activity activity;
    final byte[] image;
    final String content;
    final int snsType;
    final String[] keys;
    final String[] values;
    /**
     * This is the caller's callback, or a ResendCallback when the post is being resent after an
     * expired token.
     */
    final PluginCallback callback;

    SnsTokenCallback(SnsPlugin plugin, Activity activity, byte[] image, String content,
            int snsType, String[] keys, String[] values, PluginCallback callback) {
        this.plugin = plugin;
        this.activity = activity;
        this.image = image;
        this.content = content;
        this.snsType = snsType;
        this.keys = keys;
        this.values = values;
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        if (result.getResultCode() == PluginResult2.ResultCode.OK) {
            @SuppressWarnings(value = "unchecked")
            HashMap<String, Object> data = (HashMap<String, Object>) result.getData();
            plugin.sendWithToken(activity, data, image, content, snsType, keys, values, callback);
        } else {
            // callback is dereferenced without a check, so a failed token request needs a non-null
            // caller callback.
            callback.onHandlePluginResult(result);
        }
    }
}
