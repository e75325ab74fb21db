/*
 * Dialog button handler that reports a CANCEL result to the caller's PluginCallback when clicked;
 * with a null callback the click does nothing.
 */
package com.dornero.android.game;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(GamePlugin plugin, PluginCallback handler) {
		this.plugin = plugin;
		this.callback = handler;
	}

	final GamePlugin plugin;
	final PluginCallback callback;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback != null) {
			// No data travels with the result, only the CANCEL code.
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultCode.CANCEL);

			callback.onHandlePluginResult(result);
		}
	}
}
