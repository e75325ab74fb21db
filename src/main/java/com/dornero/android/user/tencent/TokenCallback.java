/*
 * Receives the server's answer to the openid token request made by loginByTencent and passes it to
 * the caller's callback. Success gives OK with token_key and token_secret; failure gives ERROR
 * carrying the text of the server error. Both methods do nothing when no callback was given.
 */
package com.dornero.android.user.tencent;

import com.s1.lib.internal.RequestBuilder;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

import java.util.HashMap;
import java.util.Map;

final class TokenCallback implements RequestBuilder.TokenListener {

	final TencentUserPlugin plugin;
	final PluginCallback handler;

	TokenCallback(TencentUserPlugin plugin, PluginCallback handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onTokenReceived(String key, String secret) {
		if (handler != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token_key", key);
			params.put("token_secret", secret);

			final PluginResult2 result = new PluginResult2(ResultCode.OK, params);
			handler.onHandlePluginResult(result);
		}
	}

	@Override
	public final void onTokenError(ServerError error) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult2(ResultCode.ERROR, error.toString()));
		}
	}

}
