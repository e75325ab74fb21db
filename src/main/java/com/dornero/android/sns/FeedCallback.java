/*
 * Turns the reply to a list request into a plugin result. A successful response is passed on as OK
 * data, and a server error becomes an ERROR result.
 */
package com.dornero.android.sns;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class FeedCallback implements RequestCallback {
    final SnsPlugin plugin;
    final PluginCallback callback;

    FeedCallback(SnsPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object response) {
        // A null callback means the caller wants no answer, so both outcomes are silently dropped.
        if (callback != null) {
            PluginResult2 r = new PluginResult2(PluginResult2.ResultCode.OK, response);
            callback.onHandlePluginResult(r);
        }
    }

    @Override
    public final void onFailure(ServerError e) {
        if (callback != null) {
            // The error is reported only as the text of ServerError.toString(), so its code and
            // other fields are not passed on.
            callback.onHandlePluginResult(new PluginResult2(
                    PluginResult2.ResultCode.ERROR, e.toString()
                    ));
        }
    }
}
