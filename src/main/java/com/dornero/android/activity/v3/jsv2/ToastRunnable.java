/*
 * Shows the given message as a long toast, using the context of the target's WebView. It is posted
 * to the main handler, because toasts need a looper thread.
 */
package com.dornero.android.activity.v3.jsv2;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

	final ConmonJs target;

	final String message;

	ToastRunnable(ConmonJs target, String message) {
		this.target = target;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(target.webView.getContext(), message, Toast.LENGTH_LONG).show();
	}

}
