/*
 * Forwards web page events from the JS bridge to the owning ActivityInternal's callback. The field
 * is read on each call, so a later setCallback is seen. These calls go to the callback directly
 * rather than being posted to the UI thread.
 */
package com.dornero.android.activity.v3;

import com.dornero.android.activity.v3.dialog.WebDialog;
import com.dornero.android.activity.v3.jsv2.ConmonJs;

final class JsListenerImpl implements ConmonJs.JsListener {

	final ActivityInternal outer;
	final WebDialog dialog;

	JsListenerImpl(ActivityInternal activity, WebDialog dialog) {
		this.outer = activity;
		this.dialog = dialog;
	}

	@Override public final void putAwards(String awardsInfo) {
		if (outer.callback != null) {
			outer.callback.onPutAwards(awardsInfo);
		}
	}

	@Override public final void payMoney(String orderInfo) {
		if (outer.callback != null) {
			outer.callback.onPayMoney(orderInfo);
		}
	}

	/**
	 * Dismissing does not fire onClose (only the back key does), so the callback hears this once.
	 */
	@Override public final void returnToGame(String failedMessage, int code) {
		// The dialog is dismissed first, so it is gone before the game handles returnToGame.
		dialog.dismiss();

		if (outer.callback != null) {
			outer.callback.returnToGame(failedMessage, code);
		}
	}
}
