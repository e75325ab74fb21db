/*
 * Sends the callback of an UpdateResponseHandler an ERROR-coded result whose payload is the
 * RESULT_OK JSON from buildResultJson, so ret is 0 and error_msg holds the "last_version" text.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;

final class LatestVersionNotifier implements Runnable {
	final UpdateResponseHandler handler;
	
	LatestVersionNotifier(UpdateResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.ERROR, UpdateChecker.buildResultJson(handler.checker.plugin, UpdateChecker.RESULT_OK));
		handler.callback.onHandlePluginResult(result);
	}
}
