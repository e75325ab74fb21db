/*
 * Handles the server's reply to the post upload. The post counts as sent only if the reply is JSON
 * with result.success set to true. That case reports a tracking event and answers OK; anything
 * else answers with "json error". On a server error with code 2001, the token is cleared and the
 * post is sent again with the caller's callback wrapped in ResendCallback. The resent post's
 * TokenSendCallback holds that wrapper, so a second 2001 is reported instead of starting another
 * resend.
 */
package com.dornero.android.sns;

import android.app.Activity;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import org.json.JSONObject;

final class TokenSendCallback implements RequestCallback {
    final SnsPlugin plugin;
    final int snsType;
    final PluginCallback callback;
    final Activity activity;
    final String content;
    final byte[] image;
    final String[] keys;
    final String[] values;

    TokenSendCallback(SnsPlugin plugin, int snsType, PluginCallback callback,
            Activity activity, String content, byte[] image, String[] keys, String[] values) {
        this.plugin = plugin;
        this.snsType = snsType;
        this.callback = callback;
        this.activity = activity;
        this.content = content;
        this.image = image;
        this.keys = keys;
        this.values = values;
    }

    @Override
    public final void onSuccess(Object response) {
        boolean isOK;
        // The cast is outside the try, so the response must be a String.
        String json = (String) response;

        try {
            JSONObject result = new JSONObject(json);
            // For example, {"result":{"success":true}} gives true. A missing key, a non-boolean
            // value or invalid JSON throws and is treated as false.
            isOK = result.getJSONObject("result").getBoolean("success");
        } catch (Exception e) {
            isOK = false;
        }

        if (isOK) {
            // 1: sina, 3: qq
            if (snsType == 1) {
                DsStateAPI.onActionReportEvent(160056);
            } else if (snsType == 3) {
                DsStateAPI.onActionReportEvent(160058);
            }
            // The OK result carries no data, only the code.
            callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.OK));
        } else {
            callback.onHandlePluginResult(new PluginResult2(
                    PluginResult2.ResultCode.ERROR, "json error"
                    ));
        }
    }

    @Override
    public final void onFailure(ServerError e) {
        // token invalid: clear it and send again, once; the resend answers the caller
        if (e.err_code == 2001 && !(callback instanceof ResendCallback)) {
            plugin.clearSnsToken(snsType);
            // The stored image was already compressed by postSnsMsg, and sendSns neither
            // compresses it again nor reports the start event, so the resend repeats only the
            // token request and the upload.
            plugin.sendSns(activity, snsType, content, this.image, keys, values, new ResendCallback(callback));
            return;
        }
        // Any failure other than a first 2001 is passed to the caller as the error's text.
        callback.onHandlePluginResult(new PluginResult2(
                PluginResult2.ResultCode.ERROR, e.toString()
                ));
    }
}
