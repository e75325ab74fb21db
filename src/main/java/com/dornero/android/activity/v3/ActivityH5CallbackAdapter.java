/*
 * Sits between the H5 activity view and the game's ActivityH5Callback, which it holds through the
 * ActivityOpenRunnable that opened the view. It shares the static
 * SkynetActivityPlugin.activityShowing flag with the opener. returnToGame and onFailed reset that
 * flag, while award and payment events pass through without touching it.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;

/**
 * Wraps the caller's H5 callback, clears the showing flag when the view ends, and skips forwarding
 * when the callback is null.
 */
class ActivityH5CallbackAdapter implements ActivityV3Interface.ActivityH5Callback {

	/**
	 * callback is read from runnable on each event rather than copied here.
	 */
	final ActivityOpenRunnable runnable;
 
	ActivityH5CallbackAdapter(ActivityOpenRunnable runnable) {
		this.runnable = runnable;
	}
 
	@Override
	public void returnToGame(String customEventId, int code) {
		// The flag is cleared before forwarding, so a new view can be opened even when the
		// callback is null.
		SkynetActivityPlugin.activityShowing = false;
		if (runnable.callback != null) {
			runnable.callback.returnToGame(customEventId, code);
		}
	}
 
	@Override
	public void onPutAwards(String awardsInfo) {
		// An award report does not end the view, so the showing flag stays set.
		if (runnable.callback != null) {
			runnable.callback.onPutAwards(awardsInfo);
		}
	}
 
	@Override
	public void onPayMoney(String payInfo) {
		if (runnable.callback != null) {
			runnable.callback.onPayMoney(payInfo);
		}
	}
 
	@Override
	public void onFailed(String customEventId, int code, String msg) {
		// Failure also ends the view, so the flag is cleared here as well.
		SkynetActivityPlugin.activityShowing = false;
		if (runnable.callback != null) {
			runnable.callback.onFailed(customEventId, code, msg);
		}
	}
}
