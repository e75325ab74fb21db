/*
 * Maps CallbackListener events onto an ActivityV3Callback: onMessage becomes onPayMoney, and
 * onError becomes onFailed with the same code and message. onSuccess becomes onExit, and
 * onFailure's message goes to onPutAwards. The callback must be non-null, since every method calls
 * it directly.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;
import com.dornero.android.activity.v3.impl.CallbackListener;

final class ActivityV3CallbackAdapter implements CallbackListener {
	final SkynetActivityPlugin plugin;
	final ActivityV3Interface.ActivityV3Callback callback;

	ActivityV3CallbackAdapter(SkynetActivityPlugin plugin, ActivityV3Interface
			.ActivityV3Callback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override public final void onMessage(String orderCode) {
		callback.onPayMoney(orderCode);
	}

	@Override public final void onError(int code, String message) {
		callback.onFailed(code, message);
	}

	@Override public final void onSuccess() {
		callback.onExit();
	}

	@Override public final void onFailure(String message) {
		callback.onPutAwards(message);
	}
}
