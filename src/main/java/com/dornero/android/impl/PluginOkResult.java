/*
 * Runnable that delivers a ResultCode.OK result to the listener, using the JSON string supplied at
 * construction unchanged as the message; the listener must be non-null when it runs.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

final class PluginOkResult implements Runnable {
	final UpdateChecker manager;
	final String message;
	final PluginCallback listener;
	
	PluginOkResult(UpdateChecker manager, String jsonString, PluginCallback listener) {
		super();
		this.manager = manager;
		this.message = jsonString;
		this.listener = listener;
	}

	@Override
	public final void run() {
		PluginResult2 result = new PluginResult2(ResultCode.OK, message);
		listener.onHandlePluginResult(result);
	}

}
