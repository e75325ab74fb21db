/*
 * Loads the given URL into OrderDialog's web view on the first global layout after registration;
 * the dialog's pageLoaded flag makes later layout passes do nothing.
 */
package com.dornero.android.activity.v3.dialog;

import android.view.ViewTreeObserver;

final class FlowOrderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
    FlowOrderLayoutListener(OrderDialog orderdialog, String url) {
    	owner = orderdialog;
    	this.url = url;
    }

	@Override
	public final void onGlobalLayout() {
        if(!owner.pageLoaded) {
            owner.pageLoaded = true;
            owner.webView.loadUrl(url);
        }
	}

	final OrderDialog owner;
	final String url;
}
