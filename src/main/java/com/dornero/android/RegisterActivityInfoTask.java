/*
 * Registers a name and phone with the "activity" plugin and reports the outcome through a
 * Skynet.CallBack. run hands this task to a RegisterActivityInfoResultCallback, which reads cb
 * from it when the result arrives. cb is set in the constructor and can be null, which silently
 * drops the result.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ActivityInterface;

final class RegisterActivityInfoTask implements java.lang.Runnable {
	final String name;
	final String phone;

	/**
	 * name and phone go straight to the activity plugin's register with no checks.
	 */
	RegisterActivityInfoTask(String name, String phone, Skynet.CallBack cb) {
		this.name = name;
		this.phone = phone;
		this.cb = cb;
	}

	final Skynet.CallBack cb;

	@Override
	public final void run() {
		PluginCallback pluginCallback = new RegisterActivityInfoResultCallback(this);
		PluginManager localPluginManager = PluginManager.getInstance(null);
		ActivityInterface activityInterface = (ActivityInterface) localPluginManager
				.getPlugin("activity");

		// Completion is delivered on the main thread by RegisterActivityInfoResultCallback.
		activityInterface.register(name, phone, pluginCallback);
	}
}
