/*
 * Delivers a register result on the main handler. OK calls the task's cb.onSucceeded, and any
 * other code calls cb.onFailed with the result message. cb is reached through the callback's outer
 * task.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult2;

class RegisterActivityInfoResultRelay implements Runnable {
	final PluginResult2 result;
	final RegisterActivityInfoResultCallback parent;

	RegisterActivityInfoResultRelay(RegisterActivityInfoResultCallback parent, PluginResult2 result) {
		this.parent = parent;
		this.result = result;
	}

	@Override
	public void run() {

		// Runs on the main handler; cb was checked for null before this was posted.
		if (result.getResultCode() == PluginResult2.ResultCode.OK) {
			this.parent.outer.cb.onSucceeded();
		} else {
			this.parent.outer.cb.onFailed(result.getMessage());
		}

	}

}
