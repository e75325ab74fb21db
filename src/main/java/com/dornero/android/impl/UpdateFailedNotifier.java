/*
 * Tells the callback of an UpdateResponseHandler that the update request failed, as an ERROR-coded
 * result carrying JSON with ret -100 and the "version_update_failed" text.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;

final class UpdateFailedNotifier implements Runnable {
	final UpdateResponseHandler handler;
	
	UpdateFailedNotifier(UpdateResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.ERROR, UpdateChecker.buildResultJson(handler.checker.plugin, UpdateChecker.RESULT_UPDATE_FAILED));
		handler.callback.onHandlePluginResult(result);
	}
}
