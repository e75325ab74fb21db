/*
 * Callback that CheckUpdateTask hands to the skynet_base plugin. It reaches cb only through the
 * task that created it.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class CheckUpdateResultCallback implements PluginCallback {
	CheckUpdateResultCallback(CheckUpdateTask outer) {
		this.outer = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult2 result) {
		// Passes the plugin message through to the callback for both outcomes; a null callback
		// drops the result.
		if (PluginResult2.ResultCode.OK == result.getResultCode()) {

			if (outer.cb != null) {
				outer.cb.onSucceeded(result.getMessage());
			}

		} else {
			if (outer.cb != null) {
				outer.cb.onFailed(result.getMessage());
			}
		}
	}

	/**
	 * Assigned in the constructor and the only route to cb, although it is declared after the
	 * methods.
	 */
	final CheckUpdateTask outer;
}
