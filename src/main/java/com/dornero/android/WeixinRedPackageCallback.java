/*
 * Reports the outcome of a plugin request to a Skynet.CallBack, which is attached afterwards by
 * setPostSnsCallback.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class WeixinRedPackageCallback implements PluginCallback {

	@Override
	public void onHandlePluginResult(PluginResult2 result) {
		// An OK code maps to onSucceeded, any other code to onFailed; a null cb drops the result.
		if (PluginResult2.ResultCode.OK == result.getResultCode()) {
			if (cb != null) {
				cb.onSucceeded();
			}
		} else {
			if (cb != null) {
				// Failure carries getMessage(), not the result data.
				cb.onFailed(result.getMessage());
			}
		}
	}

	/**
	 * Null until the setter runs.
	 */
	Skynet.CallBack cb;

	public PluginCallback setPostSnsCallback(Skynet.CallBack cb) {
		this.cb = cb;

		return this;
	}
}
