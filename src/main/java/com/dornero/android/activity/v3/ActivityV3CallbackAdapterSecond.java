/*
 * Maps CallbackListener events onto an ActivityV3Callback: onError goes to onFailed, onFailure's
 * message to onPutAwards, onMessage to onPayMoney and onSuccess to onExit. Every method calls the
 * callback directly, so it must be non-null.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;
import com.dornero.android.activity.v3.impl.CallbackListener;

final class ActivityV3CallbackAdapterSecond implements CallbackListener {
	final SkynetActivityPlugin plugin;
	final ActivityV3Interface.ActivityV3Callback callback;

	ActivityV3CallbackAdapterSecond(SkynetActivityPlugin plugin, ActivityV3Interface
			.ActivityV3Callback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override public final void onError(int code, String message) {
		callback.onFailed(code, message);
	}

	@Override public final void onFailure(String message) {
		callback.onPutAwards(message);
	}

	@Override public final void onMessage(String message) {
		callback.onPayMoney(message);
	}

	@Override public final void onSuccess() {
		callback.onExit();
	}
}
