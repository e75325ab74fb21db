/*
 * Posts a resume notification to another plugin: when run, it casts the stored plugin to
 * OnResumeListener and calls onResume with the saved activity.
 */
package com.dornero.android.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginBase;

final class ResumeRunnable implements Runnable {

	ResumeRunnable(GamePlugin plugin, PluginBase cb, Activity act) {
		this.plugin = plugin;
		this.listener = cb;
		this.activity = act;
	}

	final GamePlugin plugin;
	final PluginBase listener;
	final Activity activity;

	@Override
	public void run() {
		((OnResumeListener) listener).onResume(activity);
	}

}
