/*
 * Runnable that delivers an ERROR plugin result carrying the JSON for code -200 to the updater's
 * callback, which must be set before this runs.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

final class AppUpdateErrorMinus200 implements Runnable {

	final AppUpdater updater;
	
	AppUpdateErrorMinus200(AppUpdater updater) {
		super();
		this.updater = updater;
	}

	@Override
	public final void run() {
		PluginResult2 pluginresult = new PluginResult2(ResultCode.ERROR, UpdateChecker.buildResultJson(updater.plugin,
				-200));
		updater.callback.onHandlePluginResult(pluginresult);
	}

}
