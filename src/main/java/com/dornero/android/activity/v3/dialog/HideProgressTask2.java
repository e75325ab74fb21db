package com.dornero.android.activity.v3.dialog;

import android.view.View;

/**
 * Runnable that hides, with GONE, the progress bar of the dialog reached through a
 * WebDialogClient; post it to the UI thread.
 */
final class HideProgressTask2 implements Runnable {
	
	HideProgressTask2(WebDialogClient client) {
		owner = client;
	}

	@Override
	public final void run() {
		owner.dialog.progressBar.setVisibility(View.GONE);
	}
	
	final WebDialogClient owner;
}
