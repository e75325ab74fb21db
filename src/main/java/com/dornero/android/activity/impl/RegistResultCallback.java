/*
 * Adapts the string-based SkynetCallBack and the dialog's cancel listener to the three
 * argument-free methods of RegistInfoCallback.
 */
package com.dornero.android.activity.impl;

import android.content.DialogInterface;

import com.dornero.android.Skynet;

/**
 * Tells the game how the registration page ended: registered, failed (the page stays open for
 * another try) or cancelled.
 */
final class RegistResultCallback extends Skynet.SkynetCallBack implements DialogInterface.OnCancelListener {
	/**
	 * May be null; every method checks it, so a null callback turns all three outcomes into
	 * no-ops.
	 */
	final Skynet.RegistInfoCallback callback;

	RegistResultCallback(Skynet.RegistInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSucceeded(String result) {
		// The result text is dropped, so the game only learns that registration worked.
		if (callback != null) {
			callback.onSucceeded();
		}
	}

	@Override
	public void onFailed(String result) {
		if (callback != null) {
			callback.onFailed();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (callback != null) {
			callback.onCancel();
		}
	}
}
