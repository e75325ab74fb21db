/*
 * Runnable that reports a network failure to the updater's callback as an ERROR result whose
 * payload is the plugin's NETWORK_ERROR string, not a JSON code.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

final class NetworkErrorRunnable  implements Runnable{

	final AppUpdater updater;
	
	NetworkErrorRunnable(AppUpdater updater) {
		super();
		this.updater = updater;
	}

	@Override
	public final void run() {
		PluginResult2 pluginresult = new PluginResult2(ResultCode.ERROR, updater.plugin.getString("NETWORK_ERROR"));
		updater.callback.onHandlePluginResult(pluginresult);
	}

}
