/*
 * Keeps every link inside the leaderboard WebView: each requested URL is loaded into the same
 * view, and returning true tells the WebView it was handled.
 */
package com.dornero.android.activity.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LeaderboardWebViewClient extends WebViewClient {
	final LeaderboardDialog dialog;

	LeaderboardWebViewClient(LeaderboardDialog leaderboarddlg) {
		dialog = leaderboarddlg;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView paramWebView,
			String paramString) {
		paramWebView.loadUrl(paramString);
		return true;
	}
}
