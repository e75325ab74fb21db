/*
 * Parses the JSON string the pay screen hands back and sorts it into an outcome for the plugin.
 * Failures and cancels go straight to plugin.resultHandler as a PluginResult. Success only sets
 * plugin.paySucceeded, so the plugin reports it later.
 */
package com.dornero.android.payment.qihoopay;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.s1.lib.util.LogUtil;
import com.privebex.lib.plugin.PluginResult;

import org.json.JSONObject;

/**
 * The 360 pay screen's answer ({"error_code":..,"error_msg":..}): 0 paid, reported once the payment
 * activity has the focus again (QihooPayPlugin.onWindowFocusChanged); -1 cancelled; other codes
 * failed.
 */
final class PayCallback implements IDispatcherCallback {

	final QihooPayPlugin plugin;

	PayCallback(QihooPayPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onFinished(String data) {
		LogUtil.debug("QihooPayPlugin", "qihoo pay result = " + data);
		int code;
		String message;
		try {
			JSONObject json = new JSONObject(data);
			// A missing error_code counts as 1, a failure, and is never taken as success.
			code = json.optInt("error_code", 1);
			message = json.optString("error_msg");
		} catch (Exception e) {
			// Data that cannot be parsed is also a failure, and its message carries the raw
			// answer.
			code = 1;
			message = "qihoo pay result: " + data;
		}
		if (code == 0) {
			plugin.paySucceeded = true;
		} else if (plugin.resultHandler != null) {
			plugin.resultHandler.onHandlePluginResult(new PluginResult(
					code == -1 ? PluginResult.Status.CANCEL : PluginResult.Status.ERROR, message));
		}
	}
}
