/*
 * Forwards every web view download start to OrderDialog.handleApkDownload with just the URL; user
 * agent, content disposition, MIME type and length are ignored.
 */
package com.dornero.android.activity.v3.dialog;

import android.webkit.DownloadListener;

final class DownloadStartListener2 implements DownloadListener {
	DownloadStartListener2(OrderDialog orderdialog) {
		owner = orderdialog;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		owner.handleApkDownload(url);
	}

	final OrderDialog owner;
}
