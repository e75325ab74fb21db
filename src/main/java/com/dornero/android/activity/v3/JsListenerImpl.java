package com.dornero.android.activity.v3;

import com.dornero.android.activity.v3.dialog.ActivityDialog;
import com.dornero.android.activity.v3.jsv2.ConmonJs;

final class JsListenerImpl implements ConmonJs.JsListener {

	final ActivityInternal outer;
	final ActivityDialog dialog;

	JsListenerImpl(ActivityInternal activity, ActivityDialog dialog) {
		this.outer = activity;
		this.dialog = dialog;
	}

	@Override public final void onPutAwards(String awardsInfo) {
		if (outer.callback != null) {
			outer.callback.onPutAwards(awardsInfo);
		}
	}

	@Override public final void onPayMoney(String orderInfo) {
		if (outer.callback != null) {
			outer.callback.onPayMoney(orderInfo);
		}
	}

	/**
	 * Dismissing first closes the dialog, which may also fire onClose and its own returnToGame
	 * with code 2, so the callback can be invoked twice.
	 */
	@Override public final void onReturnToGame(String failedMessage, int code) {
		dialog.dismiss();

		if (outer.callback != null) {
			outer.callback.returnToGame(failedMessage, code);
		}
	}
}
