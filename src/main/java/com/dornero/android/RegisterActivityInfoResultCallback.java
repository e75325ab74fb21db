/*
 * Receives the "activity" plugin's register result for a RegisterActivityInfoTask. Only when that
 * task has a Skynet.CallBack does it post a RegisterActivityInfoResultRelay to
 * Skynet.sMainHandler; otherwise the result is dropped.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class RegisterActivityInfoResultCallback implements PluginCallback {
	final RegisterActivityInfoTask outer;

	RegisterActivityInfoResultCallback(RegisterActivityInfoTask outer) {
		this.outer = outer;
	}

	@Override
	public void onHandlePluginResult(final PluginResult2 result) {
		if (outer.cb != null) {
			// Results are posted to the main thread only when a callback exists.
			Skynet.sMainHandler.post(new RegisterActivityInfoResultRelay(this, result));
		}
	}
}
