/*
 * Runnable posted after an update download fails; it builds an error result from code -100 through
 * UpdateChecker.buildResultJson and delivers it to the owning updater's callback.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

final class AppUpdateDownloadErrorRunnable implements Runnable {

	final AppUpdateDownloadCallback parent;
	
	AppUpdateDownloadErrorRunnable(AppUpdateDownloadCallback parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void run() {
		PluginResult2 pluginresult = new PluginResult2(ResultCode.ERROR, UpdateChecker.buildResultJson(
				parent.updater.plugin, -100));
		parent.updater.callback.onHandlePluginResult(pluginresult);
	}

}
