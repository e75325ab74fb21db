package com.dornero.android.activity.v3;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;

/**
 * Forwards each event from the activity to the owner's callback without changing it.
 */
class ActivityInternal$3 implements ActivityV3Interface.ActivityV3Callback {

	final ActivityInternal owner;
	ActivityInternal$3(ActivityInternal owner) {
		this.owner = owner;
	}

	@Override
	public void onPutAwards(String awardsInfo) {
		ActivityInternal.access$3100(this.owner, this.owner.callback, awardsInfo);
	}

	@Override
	public void onPayMoney(String payInfo) {
		ActivityInternal.access$3400(this.owner, this.owner.callback, payInfo);
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		ActivityInternal.access$3200(this.owner, this.owner.callback, this.owner.content.custom_event_id, errorCode, errorMsg);
	}

	@Override
	public void onExit() {
		// Exit is reported with code 0 and an empty message.
		ActivityInternal.access$3000(this.owner, this.owner.callback, 0, "");
	}
}
