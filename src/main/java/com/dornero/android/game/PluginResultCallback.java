/*
 * Adapts a server request callback to a PluginCallback: success becomes a bare OK result, with the
 * response object dropped, and failure becomes ERROR carrying the ServerError's text.
 */
package com.dornero.android.game;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PluginResultCallback implements RequestCallback {

	PluginResultCallback(GamePlugin plugin, PluginCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	final GamePlugin plugin;

	final PluginCallback callback;

	@Override
	public void onSuccess(Object obj) {

		if (callback != null) {

			callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.OK));
		}
	}

	@Override
	public void onFailure(ServerError msg) {
		// A null callback makes both outcomes silent.
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR, msg.toString()));
		}
	}

}
