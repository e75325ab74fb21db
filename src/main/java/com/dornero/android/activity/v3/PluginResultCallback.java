/*
 * Forwards a server request outcome to a plugin callback through plugin.postResult. Success
 * becomes an OK result, and failure becomes an ERROR result whose message is the ServerError
 * serialized to JSON.
 */
package com.dornero.android.activity.v3;

import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PluginResultCallback implements RequestCallback {

	final SkynetActivityPlugin plugin;
	final PluginCallback callback;

	PluginResultCallback(SkynetActivityPlugin plugin, PluginCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	/** 成功回调 */
	@Override public final void onSuccess(Object result) {
		// String.valueOf turns a null result into the text "null" rather than a null message.
		plugin.postResult(callback, new PluginResult2(PluginResult2.ResultCode.OK, String.valueOf
				(result)));
	}

	/** 失败回调 */
	@Override public final void onFailure(ServerError serverError) {
		plugin.postResult(callback, new PluginResult2(PluginResult2.ResultCode.ERROR, new JsonMapper().toJson(serverError)));
	}

}
