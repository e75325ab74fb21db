package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class Skynet$32$1 implements PluginCallback {
	final Skynet$32 outer;

	Skynet$32$1(Skynet$32 outer) {
		this.outer = outer;
	}

	@Override
	public void onHandlePluginResult(final PluginResult2 result) {
		if (outer.cb != null) {
			// Results are posted to the main thread only when a callback exists.
			Skynet.sMainHandler.post(new Skynet$32$1$1(this, result));
		}
	}
}
