/*
 * Passes the four activity events (awards, payment, failure, exit) straight to the owner's notify
 * methods, together with the owner's callback. Failures also carry the owner's content
 * custom_event_id.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;

/**
 * Forwards each event from the activity to the owner's callback without changing it.
 */
class WishPoolCallback implements ActivityV3Interface.ActivityV3Callback {

	final ActivityInternal owner;
	WishPoolCallback(ActivityInternal owner) {
		this.owner = owner;
	}

	@Override
	public void onPutAwards(String awardsInfo) {
		this.owner.notifyPutAwards(this.owner.callback, awardsInfo);
	}

	@Override
	public void onPayMoney(String payInfo) {
		this.owner.notifyPayMoney(this.owner.callback, payInfo);
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		// The event id is read from owner.content when the failure arrives, not when this callback
		// is built.
		this.owner.notifyFailed(this.owner.callback, this.owner.content.custom_event_id, errorCode, errorMsg);
	}

	@Override
	public void onExit() {
		// Exit is reported with code 0 and an empty message.
		this.owner.notifyReturnToGame(this.owner.callback, 0, "");
	}
}
