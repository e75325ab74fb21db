/*
 * Runnable that sets the WebDialogClient's dialog progress bar to VISIBLE, for posting to the UI
 * thread.
 */
package com.dornero.android.activity.v3.dialog;

import android.view.View;

final class ShowProgressTask implements Runnable {
	
	ShowProgressTask(WebDialogClient client) {
		owner = client;
	}

	@Override
	public final void run() {
		owner.dialog.progressBar.setVisibility(View.VISIBLE);
	}
	
	final WebDialogClient owner;
}
