/*
 * Posts a pause notification to another plugin: when run, it casts the stored plugin to
 * OnPauseListener and calls onPause with the saved activity.
 */
package com.dornero.android.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.PluginBase;

final class PauseRunnable implements Runnable {

	PauseRunnable(GamePlugin plugin, PluginBase cb, Activity act) {
		this.plugin = plugin;
		this.listener = cb;
		this.activity = act;
	}

	final GamePlugin plugin;
	final PluginBase listener;
	final Activity activity;

	@Override
	public void run() {
		((OnPauseListener) listener).onPause(activity);
	}

}
