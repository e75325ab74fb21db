/*
 * Tells the callback of an UpdateResponseHandler that an update exists but no tip may be shown,
 * sending JSON with ret -101 and the "no_tip_update" text.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;

final class NoTipUpdateNotifier implements Runnable {
	final UpdateResponseHandler handler;
	
	NoTipUpdateNotifier(UpdateResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.ERROR, UpdateChecker.buildResultJson(handler.checker.plugin, UpdateChecker.RESULT_NO_TIP_UPDATE));
		handler.callback.onHandlePluginResult(result);
	}
}
