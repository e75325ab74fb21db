/*
 * Reports a missing network to a plugin callback as an ERROR-coded result carrying the plain
 * "NETWORK_ERROR" string. NetworkResultNotifier sends the same case as JSON instead.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class NetworkErrorNotifier implements Runnable {
	final UpdateChecker checker;
	final PluginCallback callback;
	
	NetworkErrorNotifier(UpdateChecker checker, PluginCallback callback) {
		this.checker = checker;
		this.callback = callback;
	}

	@Override
	public final void run() {
		PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.ERROR, checker.plugin.getString("NETWORK_ERROR"));
		callback.onHandlePluginResult(result);
	}
}
