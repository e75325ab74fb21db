package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class Skynet$31$1 implements PluginCallback {
	final Skynet$31 outer;

	Skynet$31$1(Skynet$31 outer) {
		this.outer = outer;
	}

	@Override
	public void onHandlePluginResult(final PluginResult2 result) {
		if (outer.cb != null) {
			// Results are posted to the main thread only when a callback exists.
			Skynet.sMainHandler.post(new Skynet$31$1$1(this, result));
		}
	}
}
