/*
 * Runnable that tells the handler's callback the version update failed, with an ERROR result whose
 * message is the plugin's version_update_failed string rather than a JSON code.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

final class VersionUpdateFailedRunnable implements Runnable {
	final TipUpdateResponseHandler session;

	VersionUpdateFailedRunnable(TipUpdateResponseHandler tipupdateresponsehandler) {
		session = tipupdateresponsehandler;
	}

	public final void run() {
		PluginResult2 pluginresult = new PluginResult2(ResultCode.ERROR, session.checker.plugin
				.getString("version_update_failed"));
		session.callback.onHandlePluginResult(pluginresult);
	}
}
