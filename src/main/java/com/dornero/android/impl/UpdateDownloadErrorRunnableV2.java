/*
 * Runnable posted when the second flow's download fails; it walks two parent links to the updater
 * and sends its callback an ERROR result carrying the JSON for code -100.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

final class UpdateDownloadErrorRunnableV2 implements Runnable {

	final UpdateDownloadCallbackV2 parent;
	
	
	UpdateDownloadErrorRunnableV2(UpdateDownloadCallbackV2 parent) {
		super();
		this.parent = parent;
	}


	@Override
	public final void run() {
		PluginResult2 pluginresult = new PluginResult2(ResultCode.ERROR, UpdateChecker.buildResultJson(
				parent.parent.updater.plugin, -100));
		parent.parent.updater.callback.onHandlePluginResult(pluginresult);
	}

}
