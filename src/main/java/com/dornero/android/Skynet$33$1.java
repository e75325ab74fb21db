package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class Skynet$33$1 implements PluginCallback {
	final Skynet$33 outer;

	Skynet$33$1(Skynet$33 outer) {
		this.outer = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult2 result) {
		// The result code is ignored; the listener is notified on the main thread.
		if (outer.weixinListener != null) {
			Skynet.sMainHandler.post(new Skynet$33$1$1(this));
		}
	}
}
