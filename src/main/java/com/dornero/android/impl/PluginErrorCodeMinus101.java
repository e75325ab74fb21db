/*
 * Runnable that delivers an ERROR plugin result built from code -101 to the listener it was
 * created with; the checker is held to reach its plugin for building the JSON.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

final class PluginErrorCodeMinus101 implements Runnable {
	final UpdateChecker manager;
	final PluginCallback listener;
	
	
	PluginErrorCodeMinus101(UpdateChecker manager, PluginCallback listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}


	@Override
	public final void run() {
		PluginResult2 pluginresult = new PluginResult2(ResultCode.ERROR, UpdateChecker.buildResultJson(manager.plugin, -101));
		listener.onHandlePluginResult(pluginresult);
	}

}
