/*
 * Callback for the weixin plugin request made by FetchWeixinTemplateTask; it only signals
 * completion.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class FetchWeixinTemplateCallback implements PluginCallback {
	final FetchWeixinTemplateTask outer;

	FetchWeixinTemplateCallback(FetchWeixinTemplateTask outer) {
		this.outer = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult2 result) {
		// The result code is ignored; the listener is notified on the main thread.
		if (outer.weixinListener != null) {
			// The relay is built with this callback and runs later on the main handler's thread.
			Skynet.sMainHandler.post(new WeixinTemplateGotRelay(this));
		}
	}
}
