package com.dornero.android.activity.impl;

import com.dornero.android.Skynet;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * Hands a plugin result to a Skynet.SkynetCallBack (which may be null): OK as onSucceeded,
 * anything else as onFailed, each with the result's text.
 */
final class SkynetResultCallback implements PluginCallback {
	final Skynet.SkynetCallBack callback;

	SkynetResultCallback(Skynet.SkynetCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void onHandlePluginResult(PluginResult2 result) {
		if (callback == null) {
			return;
		}
		if (result.getResultCode() == PluginResult2.ResultCode.OK) {
			callback.onSucceeded(result.getMessage());
		} else {
			callback.onFailed(result.getMessage());
		}
	}
}
