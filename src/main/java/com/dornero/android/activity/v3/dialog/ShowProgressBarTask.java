/*
 * Runnable that makes the progress bar of the OrderWebViewClient's dialog VISIBLE again; run it on
 * the UI thread.
 */
package com.dornero.android.activity.v3.dialog;

import android.view.View;

final class ShowProgressBarTask implements Runnable {
	
	ShowProgressBarTask(OrderWebViewClient client) {
		owner = client;
	}

	@Override
	public final void run() {
		owner.dialog.progressBar.setVisibility(View.VISIBLE);
	}
	
	final OrderWebViewClient owner;
}
