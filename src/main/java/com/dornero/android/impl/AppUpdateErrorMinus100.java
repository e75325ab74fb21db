/*
 * Runnable that reports a failure to the updater's callback as an ERROR plugin result whose
 * payload is the JSON built for code -100.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

final class AppUpdateErrorMinus100 implements Runnable {

	final AppUpdater updater;
	
	AppUpdateErrorMinus100(AppUpdater updater) {
		super();
		this.updater = updater;
	}

	@Override
	public final void run() {
		PluginResult2 pluginresult = new PluginResult2(ResultCode.ERROR, UpdateChecker.buildResultJson(updater.plugin,
				-100));
		updater.callback.onHandlePluginResult(pluginresult);
	}

}
