/*
 * Holds a result and a delegate so the result can be delivered later, after posting elsewhere. run
 * hands the result over and skips a null delegate.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PluginResultRunnable implements Runnable {

	final SkynetActivityPlugin plugin;
	final PluginCallback delegate;
	final PluginResult2 pluginResult;

	PluginResultRunnable(SkynetActivityPlugin plugin, PluginCallback delegate, PluginResult2 pluginResult) {
		this.plugin = plugin;
		this.delegate = delegate;
		this.pluginResult = pluginResult;
	}

	@Override public final void run() {
		if (delegate != null) {
			delegate.onHandlePluginResult(pluginResult);
		}
	}
}
