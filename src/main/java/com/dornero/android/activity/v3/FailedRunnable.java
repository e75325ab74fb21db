/*
 * Carries one failure report to the UI thread for ActivityInternal.notifyFailed. When run, it
 * hands the message, code and detail unchanged to onFailed.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;

final class FailedRunnable implements Runnable {

	final ActivityInternal outer;
	final ActivityV3Interface.ActivityH5Callback callback;
	final String message;
	final int code;
	final String detail;

	FailedRunnable(ActivityInternal activity, ActivityV3Interface.ActivityH5Callback callback, String errorMessage, int errorCode, String extraInfo) {
		this.outer = activity;
		this.callback = callback;
		this.message = errorMessage;
		this.code = errorCode;
		this.detail = extraInfo;
	}

	@Override
	public final void run() {
		// A null callback makes the run a no-op, so a failure raised before setCallback is lost.
		if (callback != null) {
			callback.onFailed(message, code, detail);
		}
	}
}
