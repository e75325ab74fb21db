/*
 * Turns a plugin result into an exit decision: an OK result runs the plugin's exit handling for
 * the activity and forwards OK, and any other code forwards CANCEL without exiting.
 */
package com.dornero.android.game;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class ExitResultHandler implements PluginCallback {

	ExitResultHandler(GamePlugin plugin, Activity act, PluginCallback handler) {
		this.plugin = plugin;
		this.activity = act;
		this.callback = handler;
	}

	final GamePlugin plugin;
	final Activity activity;
	final PluginCallback callback;

	@Override
	public void onHandlePluginResult(PluginResult2 pluginResult) {
		// A null result is dropped, with no exit and no callback.
		if (pluginResult != null) {
			PluginResult2.ResultCode resultCode = pluginResult.getResultCode();
			if (resultCode == PluginResult2.ResultCode.OK) {
				plugin.onExit(activity);
				if (callback != null) {
					PluginResult2 result = new PluginResult2(
							PluginResult2.ResultCode.OK);
					callback.onHandlePluginResult(result);
				}
			} else {
				// Covers every non-OK code, so ERROR from the inner step reaches the caller as
				// CANCEL.
				if (callback != null) {
					PluginResult2 result = new PluginResult2(
							PluginResult2.ResultCode.CANCEL);
					callback.onHandlePluginResult(result);
				}
			}
		}
	}
}
