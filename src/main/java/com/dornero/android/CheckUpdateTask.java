/*
 * Runnable that asks the skynet_base plugin, found through the PluginManager singleton, to check
 * for updates with caller-supplied extras. CheckUpdateResultCallback then relays the answer to cb.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class CheckUpdateTask implements Runnable {

	/**
	 * extras are passed unchanged to the checkUpdate call of the skynet_base plugin.
	 */
	CheckUpdateTask(Map<String, Object> map, Skynet.SkynetCallBack cb) {
		this.extras = map;
		this.cb = cb;
	}

	final Map<String, Object> extras;
	/**
	 * May be null; CheckUpdateResultCallback checks it before each call, so the result is then
	 * dropped.
	 */
	final Skynet.SkynetCallBack cb;

	@Override
	public final void run() {
		PluginManager localPluginManager = PluginManager.getInstance(null);
		InitializeInterface initInterface = (InitializeInterface) localPluginManager
				.getPlugin("skynet_base");
		PluginCallback pluginCallback = new CheckUpdateResultCallback(this);
		// The result is delivered through CheckUpdateResultCallback to cb.
		initInterface.checkUpdate(this.extras, pluginCallback);
	}
}
