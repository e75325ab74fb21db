/*
 * Reports a missing network as an ERROR-coded result whose payload is JSON from buildResultJson,
 * here ret -200 with the "NETWORK_ERROR" text as error_msg, for callers that read the JSON form.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class NetworkResultNotifier implements Runnable {
	final UpdateChecker checker;
	final PluginCallback callback;
	
	NetworkResultNotifier(UpdateChecker checker, PluginCallback callback) {
		this.checker = checker;
		this.callback = callback;
	}

	@Override
	public final void run() {
		PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.ERROR, UpdateChecker.buildResultJson(checker.plugin, UpdateChecker.RESULT_NETWORK_ERROR));
		callback.onHandlePluginResult(result);
	}
}
