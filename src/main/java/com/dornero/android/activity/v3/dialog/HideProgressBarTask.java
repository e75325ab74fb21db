/*
 * Runnable that sets the progress bar of the OrderWebViewClient's dialog to GONE; it must run on
 * the UI thread that owns the view.
 */
package com.dornero.android.activity.v3.dialog;

import android.view.View;

final class HideProgressBarTask implements Runnable {
	HideProgressBarTask(OrderWebViewClient client) {
		owner = client;
	}

	@Override
	public final void run() {
		owner.dialog.progressBar.setVisibility(View.GONE);
	}

	final OrderWebViewClient owner;
}
