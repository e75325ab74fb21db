/*
 * A WebViewClient for the order dialog. It shows the spinner when a page starts and hides it when
 * the page finishes, running both steps on the dialog activity's UI thread.
 */
package com.dornero.android.activity.v3.dialog;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the order dialog's spinner while a page loads.
 */
final class OrderWebViewClient extends WebViewClient {

	final OrderDialog dialog;

	OrderWebViewClient(OrderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The tasks get this client rather than a view, and runOnUiThread lets the WebView
		// callbacks reach the views from any thread.
		dialog.activity.runOnUiThread(new ShowProgressBarTask(this));
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		dialog.activity.runOnUiThread(new HideProgressBarTask(this));
	}
}
