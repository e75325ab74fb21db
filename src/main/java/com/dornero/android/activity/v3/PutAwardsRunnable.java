/*
 * Delivers one awards event on the UI thread for notifyPutAwards: run passes the captured data to
 * onPutAwards, and does nothing when the callback is null.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;

final class PutAwardsRunnable implements Runnable {

	final ActivityInternal outer;
	final ActivityV3Interface.ActivityH5Callback callback;
	final String message;

	PutAwardsRunnable(ActivityInternal activity, ActivityV3Interface.ActivityH5Callback callback, String data) {
		this.outer = activity;
		this.callback = callback;
		this.message = data;
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.onPutAwards(message);
		}
	}

}
