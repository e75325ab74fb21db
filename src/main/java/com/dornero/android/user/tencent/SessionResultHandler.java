/*
 * Chains the login steps: when getSnsToken reports OK and a shared session exists, it has the
 * plugin exchange the QQ openid for a server token using the original callback; otherwise that
 * callback gets ERROR.
 */
package com.dornero.android.user.tencent;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

final class SessionResultHandler implements PluginCallback {

	final TencentUserPlugin plugin;
	final PluginCallback handler;

	SessionResultHandler(TencentUserPlugin plugin, PluginCallback handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		if (result.getResultCode() == ResultCode.OK
				&& TencentUserPlugin.session != null) {
			plugin.loginByTencent(TencentUserPlugin.session, handler);
		} else {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultCode.ERROR));
			}
		}
	}
}
