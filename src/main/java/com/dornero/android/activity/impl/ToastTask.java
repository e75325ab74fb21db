/*
 * Runnable that shows its message as a long toast using the channel manager's context; callers
 * post it to mainHandler so it runs on the main thread.
 */
package com.dornero.android.activity.impl;

import android.widget.Toast;

import com.s1.lib.internal.ChannelManager;

final class ToastTask implements Runnable {
	final String message;
	final RegistInfoDialogAction owner;

	ToastTask(RegistInfoDialogAction owner, String str) {
		this.owner = owner;
		this.message = str;
	}

	@Override
	public final void run() {
		Toast.makeText(ChannelManager.getInstance().getContext(), this.message, Toast.LENGTH_LONG).show();
	}
}
