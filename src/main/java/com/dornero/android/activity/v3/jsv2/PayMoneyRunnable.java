/*
 * Tells the listener, on the thread that runs it, to carry out a payment described by the prepared
 * JSON. A null listener means nothing happens.
 */
package com.dornero.android.activity.v3.jsv2;

final class PayMoneyRunnable implements Runnable {

	final ConmonJsV2 conmon;
	
	final ConmonJs.JsListener jsListener;
	
	final String json;
	
	PayMoneyRunnable(ConmonJsV2 conmon, ConmonJs.JsListener jsListener, String json) {
		this.conmon = conmon;
		this.jsListener = jsListener;
		this.json = json;
	}

	@Override
	public final void run() {
		if (jsListener != null) {
			jsListener.payMoney(json);
		}
	}

}
