/*
 * Receives the "user" plugin's update result for an UpdateUserTask. Only when that task has a
 * Skynet.CallBack does it post an UpdateUserResultRelay to Skynet.sMainHandler; otherwise the
 * result is dropped.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class UpdateUserResultCallback implements PluginCallback {
	final UpdateUserTask outer;

	UpdateUserResultCallback(UpdateUserTask outer) {
		this.outer = outer;
	}

	@Override
	public void onHandlePluginResult(final PluginResult2 result) {
		if (outer.cb != null) {
			// Results are posted to the main thread only when a callback exists.
			Skynet.sMainHandler.post(new UpdateUserResultRelay(this, result));
		}
	}
}
