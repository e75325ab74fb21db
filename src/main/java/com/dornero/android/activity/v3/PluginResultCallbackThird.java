/*
 * Passes a request outcome on to a plugin callback through plugin.postResult: OK with the result's
 * string form on success, ERROR with the ServerError's JSON on failure.
 */
package com.dornero.android.activity.v3;

import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PluginResultCallbackThird implements RequestCallback {

    final SkynetActivityPlugin plugin;
    final PluginCallback callback;

    PluginResultCallbackThird(SkynetActivityPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object o) {
        // A null result still yields an OK result, with the message "null".
        plugin.postResult(callback, new PluginResult2(PluginResult2.ResultCode.OK, String.valueOf(o)));
    }

    @Override
    public final void onFailure(ServerError serverError) {
        plugin.postResult(callback, new PluginResult2(PluginResult2.ResultCode.ERROR, new JsonMapper().toJson(serverError)));

    }
}
