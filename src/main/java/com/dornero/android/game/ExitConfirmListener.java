/*
 * Confirm-button handler for an exit dialog: it first runs the plugin's exit handling for the
 * activity, then reports OK to the caller's callback if one was given.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.content.DialogInterface;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

	ExitConfirmListener(GamePlugin plugin, Activity activity,
			PluginCallback handler) {
		this.plugin = plugin;
		this.activity = activity;
		this.callback = handler;
	}

	final GamePlugin plugin;
	final Activity activity;
	final PluginCallback callback;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Exit runs even when callback is null; the callback only hears of it afterwards.
		plugin.onExit(activity);

		if (callback != null) {

			PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.OK);

			callback.onHandlePluginResult(result);
		}
	}
}
