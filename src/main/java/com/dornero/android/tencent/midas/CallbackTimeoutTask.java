/*
 * Timeout check posted from MidasPay.onResume: when it runs and no payment result has arrived yet,
 * it ends the payment with a "no call back" error.
 */
package com.dornero.android.tencent.midas;

import com.s1.lib.util.LogUtil;

final class CallbackTimeoutTask implements Runnable {
	final MidasPay pay;

	CallbackTimeoutTask(MidasPay pay) {
		this.pay = pay;
	}

	public final void run() {
		LogUtil.debug(MidasPay.TAG, "mListenIsCallbackTask start");
		// Clears any other pending posting of the same task before deciding, so the check reports
		// at most once.
		pay.uiHandler.removeCallbacks(pay.callbackTimeoutTask);
		if (!pay.callbackReceived) {
			LogUtil.debug(MidasPay.TAG, "mListenIsCallbackTask return");
			pay.notifyError(pay.payCallback, "no call back");
		}
	}
}
