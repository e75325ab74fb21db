/*
 * A WebViewClient for the H5 WebDialog. It wraps show and hide tasks around each page load and
 * hands them to the dialog's updateProgressBar, which decides how they run.
 */
package com.dornero.android.activity.v3.dialog;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the H5 dialog's spinner while a page loads.
 */
final class WebDialogClient extends WebViewClient {

	final WebDialog dialog;

	WebDialogClient(WebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		dialog.updateProgressBar(new ShowProgressTask(this));
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Every finished navigation hides the spinner, so each start is paired with one hide.
		dialog.updateProgressBar(new HideProgressTask2(this));
	}
}
