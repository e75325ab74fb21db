/*
 * A Runnable that hides the given progress bar. It is meant to be run where views may be touched.
 */
package com.dornero.android.activity.v3.dialog;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Hides the wish pool dialog's spinner.
 */
final class HideProgressTask implements Runnable {

	final ActivityDialog dialog;
	final ProgressBar progressBar;

	HideProgressTask(ActivityDialog dialog, ProgressBar progressBar) {
		this.dialog = dialog;
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		// GONE also removes the bar from layout, unlike INVISIBLE, so the page can take its space.
		progressBar.setVisibility(View.GONE);
	}
}
