/*
 * Reports a plugin result to the cb of the SendWeixinTemplateMessageTask it was built for, sending
 * getMessage() on failure.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class WeixinTemplateMessageCallback implements PluginCallback {
	/**
	 * outer.cb is read when the result arrives, not copied at construction.
	 */
	final SendWeixinTemplateMessageTask outer;

	WeixinTemplateMessageCallback(SendWeixinTemplateMessageTask outer) {
		this.outer = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult2 result) {
		// With a null callback the result is dropped; otherwise OK maps to success and any other
		// code maps to failure.
		if (outer.cb != null) {

			if (result.getResultCode() == PluginResult2.ResultCode.OK) {
				outer.cb.onSucceeded();
			} else {
				outer.cb.onFailed(result.getMessage());
			}

		}
	}
}
