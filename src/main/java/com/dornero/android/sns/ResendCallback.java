/*
 * Wraps the caller's PluginCallback and passes every result straight to it, adding nothing except
 * being a distinct type.
 */
package com.dornero.android.sns;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * The caller's callback on a post sent again with a new token; it marks the post as resent, so a
 * second invalid token is answered as an error instead of resending again.
 */
final class ResendCallback implements PluginCallback {
    final PluginCallback callback;

    ResendCallback(PluginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        callback.onHandlePluginResult(result);
    }
}
