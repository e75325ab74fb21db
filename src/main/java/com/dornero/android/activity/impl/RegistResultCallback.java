package com.dornero.android.activity.impl;

import android.content.DialogInterface;

import com.dornero.android.Skynet;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * Tells the game how the registration page ended: registered, failed (the page stays open for
 * another try) or cancelled.
 */
final class RegistResultCallback implements PluginCallback, DialogInterface.OnCancelListener {
	final Skynet.RegistInfoCallback callback;

	RegistResultCallback(Skynet.RegistInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onHandlePluginResult(PluginResult2 result) {
		if (callback == null) {
			return;
		}
		if (result.getResultCode() == PluginResult2.ResultCode.OK) {
			callback.onSucceeded();
		} else {
			callback.onFailed();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (callback != null) {
			callback.onCancel();
		}
	}
}
