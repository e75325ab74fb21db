/*
 * Routes every download the wish pool page starts to ActivityDialog.handleApkDownload. Only the
 * URL is passed on.
 */
package com.dornero.android.activity.v3.dialog;

import android.webkit.DownloadListener;

/**
 * Hands the wish pool page's downloads to the dialog (apk links open outside, on wifi).
 */
final class ActivityDownloadListener implements DownloadListener {

	final ActivityDialog dialog;

	ActivityDownloadListener(ActivityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		// The user agent, disposition, MIME type and length are ignored. The dialog decides from
		// the URL alone.
		dialog.handleApkDownload(url);
	}
}
