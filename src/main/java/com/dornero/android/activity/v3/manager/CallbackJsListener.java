/*
 * The shared JS listener half of PayHandler and WishPoolManager. Bridge awards go to
 * listener.onFailure and payments to listener.onMessage. Subclasses must set listener before their
 * page can call in, and they supply returnToGame themselves.
 */
package com.dornero.android.activity.v3.manager;

import com.dornero.android.activity.v3.impl.CallbackListener;
import com.dornero.android.activity.v3.jsv2.ConmonJs;

/**
 * Hands a page bridge's awards (onFailure) and payments (onMessage) to the listener of the
 * activity's page.
 */
abstract class CallbackJsListener implements ConmonJs.JsListener {

	/**
	 * Set by payWithCallback or show before the dialog opens. It stays null if those return early
	 * because the activity is unknown.
	 */
	CallbackListener listener;

	@Override
	public void putAwards(String customEventJson) {
		listener.onFailure(customEventJson);
	}

	@Override
	public void payMoney(String customEventJson) {
		listener.onMessage(customEventJson);
	}
}
