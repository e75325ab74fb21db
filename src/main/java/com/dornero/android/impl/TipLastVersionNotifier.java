/*
 * Works like LastVersionNotifier but reaches the checker and callback through a
 * TipUpdateResponseHandler, sending an ERROR-coded result that holds the plain "last_version"
 * string.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;

final class TipLastVersionNotifier implements Runnable {
	final TipUpdateResponseHandler handler;
	
	TipLastVersionNotifier(TipUpdateResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.ERROR, handler.checker.plugin.getString("last_version"));
		handler.callback.onHandlePluginResult(result);
	}
}
