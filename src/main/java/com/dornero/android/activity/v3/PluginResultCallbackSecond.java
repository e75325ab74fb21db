/*
 * Reports a server request outcome to a plugin callback via plugin.postResult: an OK result on
 * success, an ERROR result on failure.
 */
package com.dornero.android.activity.v3;

import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PluginResultCallbackSecond implements RequestCallback {

    final SkynetActivityPlugin plugin;
    final PluginCallback callback;

    PluginResultCallbackSecond(SkynetActivityPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    /** 成功回调 */
    @Override
    public final void onSuccess(Object o) {
        // The success text is String.valueOf(o), so a null result arrives as the string "null".
        plugin.postResult(callback, new PluginResult2(PluginResult2.ResultCode.OK, String.valueOf(o)));
    }

    /** 失败回调 */
    @Override
    public final void onFailure(ServerError serverError) {
        // The ServerError is serialized with a new JsonMapper and sent as the ERROR message.
        plugin.postResult(callback, new PluginResult2(PluginResult2.ResultCode.ERROR, new JsonMapper().toJson(serverError)));

    }

}
