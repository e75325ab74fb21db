/*
 * Relays a plugin result to a Skynet.CallBack that is attached after construction through
 * setPostSnsCallback.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class WeixinCustomMessageCallback implements PluginCallback {

	@Override
	public void onHandlePluginResult(PluginResult2 result) {
		// The same mapping as WeixinDefaultMessageCallback, used for the custom-map message path.
		if (PluginResult2.ResultCode.OK == result.getResultCode()) {
			if (cb != null) {
				cb.onSucceeded();
			}
		} else {
			if (cb != null) {
				cb.onFailed(result.getMessage());
			}
		}
	}

	Skynet.CallBack cb;

	/**
	 * Returns this for use as the PluginCallback argument; until it runs, cb is null and results
	 * are dropped.
	 */
	public PluginCallback setPostSnsCallback(Skynet.CallBack cb) {
		this.cb = cb;

		return this;
	}
}
