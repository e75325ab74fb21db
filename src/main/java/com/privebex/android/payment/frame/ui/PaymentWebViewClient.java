/*
 * Returning false from shouldOverrideUrlLoading lets the WebView load each navigated link itself
 * instead of handing it to another app.
 */
package com.privebex.android.payment.frame.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PaymentWebViewClient extends WebViewClient {

    final PayDialogBuilder owner;

    PaymentWebViewClient(PayDialogBuilder builder) {
        owner = builder;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
