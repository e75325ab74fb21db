/*
 * Loads the stored URL with the stored extra headers into WebDialog's web view on the first global
 * layout; setting the dialog's pageLoaded flag first means repeated layout passes never reload.
 */
package com.dornero.android.activity.v3.dialog;

import android.view.ViewTreeObserver;

import java.util.Map;

final class PageLoadListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
    PageLoadListener(WebDialog dialog, String requestUrl, Map requestHeaders) {
    	this.dialog = dialog;
    	url = requestUrl;
    	headers = requestHeaders;
    }

	@Override
	public final void onGlobalLayout() {
        if(!dialog.pageLoaded) {
            dialog.pageLoaded = true;
            dialog.webView.loadUrl(url, headers);
        }
	}

	private final WebDialog dialog;
	private final String url;
	private final Map headers;
}
