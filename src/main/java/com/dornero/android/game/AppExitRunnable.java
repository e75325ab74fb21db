/*
 * Wraps a plugin's app-exit notification as a Runnable so it can be posted and run later; when
 * run, it casts the stored PluginBase to OnAppExitListener and calls onAppExit.
 */
package com.dornero.android.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.PluginBase;
import com.s1.lib.plugin.leisure.interfaces.OnAppExitListener;

final class AppExitRunnable implements Runnable {

	AppExitRunnable(GamePlugin plugin, PluginBase cb, Activity act) {
		this.plugin = plugin;
		this.listener = cb;
		this.activity = act;
	}

	final GamePlugin plugin;
	final PluginBase listener;
	final Activity activity;

	@Override
	public void run() {
		// The cast throws ClassCastException if the stored plugin does not implement
		// OnAppExitListener.
		OnAppExitListener exitListener = (OnAppExitListener) listener;
		Activity activity = this.activity;
		exitListener.onAppExit();
	}
}
