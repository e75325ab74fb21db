/*
 * Delivers the localized "last_version" text to a plugin callback as an ERROR-coded result. The
 * payload is that plain string, unlike the JSON that buildResultJson builds for the same case.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class LastVersionNotifier implements Runnable {
	final UpdateChecker checker;
	final PluginCallback callback;
	
	LastVersionNotifier(UpdateChecker checker, PluginCallback callback) {
		this.checker = checker;
		this.callback = callback;
	}

	@Override
	public final void run() {
		PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.ERROR, checker.plugin.getString("last_version"));
		callback.onHandlePluginResult(result);
	}
}
