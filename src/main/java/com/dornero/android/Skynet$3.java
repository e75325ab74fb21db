package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class Skynet$3 implements Runnable {

	/**
	 * extras are passed unchanged to the checkUpdate call of the skynet_base plugin.
	 */
	Skynet$3(Map<String, Object> map, Skynet.SkynetCallBack cb) {
		this.extras = map;
		this.cb = cb;
	}

	final Map<String, Object> extras;
	final Skynet.SkynetCallBack cb;

	@Override
	public final void run() {
		PluginManager localPluginManager = PluginManager.getInstance(null);
		InitializeInterface initInterface = (InitializeInterface) localPluginManager
				.getPlugin("skynet_base");
		PluginCallback pluginCallback = new Skynet$3$1(this);
		// The result is delivered through Skynet$3$1 to cb.
		initInterface.checkUpdate(this.extras, pluginCallback);
	}
}
