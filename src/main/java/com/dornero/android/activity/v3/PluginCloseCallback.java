/*
 * Turns an OrderCallback outcome into a PluginResult2 posted through plugin.postResult. onSuccess
 * sends OK with no message, and onError sends ERROR carrying the error text unchanged.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.dornero.android.activity.v3.impl.OrderCallback;

final class PluginCloseCallback implements OrderCallback {

	final SkynetActivityPlugin plugin;
	final PluginCallback callback;

	PluginCloseCallback(SkynetActivityPlugin plugin, PluginCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	/** 成功 */
	@Override public final void onSuccess() {
		plugin.postResult(callback, new PluginResult2(PluginResult2.ResultCode.OK));
	}

	/** 错误 */
	@Override public final void onError(String errorMessage) {
		plugin.postResult(callback, new PluginResult2(PluginResult2.ResultCode.ERROR, errorMessage));
	}

}
