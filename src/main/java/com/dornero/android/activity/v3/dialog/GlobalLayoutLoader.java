/*
 * A global-layout listener that starts the wish pool page load on the dialog's WebView. The
 * dialog's pageLoaded flag makes sure this happens once.
 */
package com.dornero.android.activity.v3.dialog;

import android.view.ViewTreeObserver;

/**
 * Loads the wish pool page once, at the dialog's first layout.
 */
final class GlobalLayoutLoader implements ViewTreeObserver.OnGlobalLayoutListener {

	final ActivityDialog dialog;
	final String url;

	GlobalLayoutLoader(ActivityDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onGlobalLayout() {
		// Global layout fires on every layout pass. The flag is shared with the dialog and set
		// before loading, so later passes skip the loadUrl.
		if (!dialog.pageLoaded) {
			dialog.pageLoaded = true;
			dialog.webView.loadUrl(url);
		}
	}
}
