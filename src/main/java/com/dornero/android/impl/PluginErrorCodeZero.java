/*
 * Runnable that hands the listener an ERROR result carrying the JSON for code 0, so even code 0 is
 * reported with ResultCode.ERROR here.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

final class PluginErrorCodeZero implements Runnable {
	final UpdateChecker manager;
	final PluginCallback listener;

	PluginErrorCodeZero(UpdateChecker manager, PluginCallback listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void run() {
		PluginResult2 result = new PluginResult2(ResultCode.ERROR, UpdateChecker.buildResultJson(manager.plugin, 0));
		listener.onHandlePluginResult(result);
	}

}
