/*
 * Delivers one return-to-game event on the UI thread for notifyReturnToGame, calling returnToGame
 * with the captured message and code. Nothing happens when the callback is null.
 * ActivityInternalDialog's close reports code 2 this way.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;

final class ReturnToGameRunnable implements Runnable {

	final ActivityInternal outer;
	final ActivityV3Interface.ActivityH5Callback callback;
	final String message;
	final int code;

	ReturnToGameRunnable(ActivityInternal activity, ActivityV3Interface.ActivityH5Callback callback, String errorMessage, int errorCode) {
		this.outer = activity;
		this.callback = callback;
		this.message = errorMessage;
		this.code = errorCode;
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.returnToGame(message, code);
		}
	}
}
