/*
 * A WebViewClient for the wish pool dialog that calls the dialog's progress update with its
 * progress bar when a page finishes loading.
 */
package com.dornero.android.activity.v3.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the wish pool dialog's spinner once its page has loaded.
 */
final class ActivityWebViewClient extends WebViewClient {

	final ActivityDialog dialog;

	ActivityWebViewClient(ActivityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// This fires for every finished page, including later navigations, not only the first
		// load.
		dialog.updateProgressBar(dialog.progressBar);
	}
}
